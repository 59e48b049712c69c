/*
 * Runs the home teleport command: with no argument it opens the homes GUI, otherwise it looks up
 * the named home, checks a per-player cooldown, then starts a once-per-second countdown that
 * teleports the player unless they leave their starting block. The cooldown map is shared between
 * this method and its countdown tasks and is written only when a teleport completes, so cancelled
 * attempts never start a cooldown.
 */
package com.obrania.homes.commands;

import com.obrania.homes.BestHomes;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.scheduler.BukkitRunnable;

public class CommandHome implements CommandExecutor {

    private final BestHomes plugin;
    /**
     * Millisecond timestamp of each player's last completed teleport, held only in memory by this
     * executor.
     */
    private final Map<UUID, Long> cooldowns = new HashMap<>();

    public CommandHome(BestHomes plugin) {
        this.plugin = plugin;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (!(sender instanceof Player)) {
            sender.sendMessage("Only players can use this command.");
            return true;
        }

        Player player = (Player) sender;
        if (!player.hasPermission("homes.use")) {
            plugin.getConfigManager().sendMessage(player, "no-permission");
            return true;
        }

        if (args.length == 0) {
            plugin.getHomeGUI().openGUI(player);
            return true;
        }

        String name = args[0].toLowerCase();
        Location loc = plugin.getHomeManager().getHome(player.getUniqueId(), name);

        if (loc == null) {
            plugin.getConfigManager().sendMessage(player, "home-not-found", "{name}", name);
            return true;
        }

        // Cooldown check
        UUID uuid = player.getUniqueId();
        int cooldownSeconds = plugin.getConfigManager().getTeleportCooldown();
        if (cooldowns.containsKey(uuid)) {
            // Integer division truncates elapsed time: with a 10 second cooldown and 3.5 seconds
            // elapsed, 3500 / 1000 = 3, so 7 seconds are reported.
            long secondsLeft = cooldownSeconds
                    - ((System.currentTimeMillis() - cooldowns.get(uuid)) / 1000);
            if (secondsLeft > 0) {
                plugin.getConfigManager().sendMessage(player, "cooldown", "{seconds}", String.valueOf(secondsLeft));
                return true;
            }
        }

        // Teleport delay
        int delay = plugin.getConfigManager().getTeleportDelay();
        // A cloned snapshot gives each tick a fixed starting position to compare against.
        Location startLocation = player.getLocation().clone();

        player.playSound(player.getLocation(), plugin.getConfigManager().getTeleportStartSound(), 1f, 1f);

        // Runs immediately and then every 20 ticks; with a delay of 3 the player sees 3, 2, 1 and
        // teleports on the fourth run, while a delay of 0 teleports on the first run with no
        // countdown message.
        new BukkitRunnable() {
            int secondsLeft = delay;

            @Override
            public void run() {
                // Check if player moved
                if (!isSameBlock(player.getLocation(), startLocation)) {
                    plugin.getConfigManager().sendMessage(player, "teleport-cancelled");
                    player.playSound(player.getLocation(), plugin.getConfigManager().getTeleportCancelledSound(), 1f, 1f);
                    cancel();
                    return;
                }

                if (secondsLeft <= 0) {
                    player.teleport(loc);
                    plugin.getConfigManager().sendMessage(player, "teleport-success", "{name}", name);
                    player.playSound(player.getLocation(), plugin.getConfigManager().getTeleportSuccessSound(), 1f, 1f);
                    cooldowns.put(uuid, System.currentTimeMillis());
                    cancel();
                    return;
                }

                plugin.getConfigManager().sendMessage(player, "teleport-starting", "{seconds}", String.valueOf(secondsLeft));
                player.playSound(player.getLocation(), plugin.getConfigManager().getTeleportTickSound(), 1f, 1f);

                secondsLeft--;
            }
        }.runTaskTimer(plugin, 0L, 20L);

        return true;
    }

    /**
     * Only block coordinates are compared, so looking around or moving within the same block does
     * not cancel; the world is not compared.
     */
    private boolean isSameBlock(Location a, Location b) {
        return a.getBlockX() == b.getBlockX()
                && a.getBlockY() == b.getBlockY()
                && a.getBlockZ() == b.getBlockZ();
    }
}
