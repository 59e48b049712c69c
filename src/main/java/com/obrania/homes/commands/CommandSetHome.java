/*
 * Creates or overwrites a named home at the player's position, taking either an explicit slot or
 * the next free one. Checks run in order: slot parsing and range, slot conflict, then the home
 * limit, which applies only when the name is new.
 */
package com.obrania.homes.commands;

import com.obrania.homes.BestHomes;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class CommandSetHome implements CommandExecutor {

    private final BestHomes plugin;

    public CommandSetHome(BestHomes plugin) {
        this.plugin = plugin;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (!(sender instanceof Player)) {
            sender.sendMessage("Only players can use this command.");
            return true;
        }

        Player player = (Player) sender;
        if (!player.hasPermission("homes.sethome")) {
            plugin.getConfigManager().sendMessage(player, "no-permission");
            return true;
        }

        if (args.length == 0) {
            player.sendMessage(plugin.getConfigManager().getPrefix() + "\u00a7cUsage: /sethome <name> [slot]");
            return true;
        }

        String name = args[0].toLowerCase();
        int limit = plugin.getHomeManager().getHomeLimit(player);
        // Counted before any change, so it reflects the homes held before this command.
        int current = plugin.getHomeManager().getHomeCount(player.getUniqueId());

        // Determine slot
        int slot;
        if (args.length >= 2) {
            try {
                slot = Integer.parseInt(args[1]);
                // Valid slots are 0 to limit - 1; with a limit of 5 slots 0 to 4 pass, and with a
                // limit of 0 every explicit slot is rejected.
                if (slot < 0 || slot >= limit) {
                    player.sendMessage(plugin.getConfigManager().getPrefix() + "\u00a7cSlot must be between 0 and " + (limit - 1) + ".");
                    return true;
                }
            } catch (NumberFormatException e) {
                player.sendMessage(plugin.getConfigManager().getPrefix() + "\u00a7cSlot must be a number.");
                return true;
            }
        } else {
            // Without a slot argument HomeManager picks the slot, and it still goes through the
            // conflict check below.
            slot = plugin.getHomeManager().getNextAvailableSlot(player.getUniqueId());
        }

        // Check if slot is taken
        if (plugin.getHomeManager().isSlotTaken(player.getUniqueId(), name, slot)) {
            player.sendMessage(plugin.getConfigManager().getPrefix() + "\u00a7cSlot " + slot + " is already taken by another home!");
            return true;
        }

        boolean isNew = plugin.getHomeManager().getHome(player.getUniqueId(), name) == null;
        // Overwriting an existing name skips the limit check, so a player already at their limit
        // can still move or re-slot a home they own.
        if (isNew && current >= limit) {
            plugin.getConfigManager().sendMessage(player, "limit-reached", "{limit}", String.valueOf(limit));
            return true;
        }

        plugin.getHomeManager().setHome(player.getUniqueId(), name, player.getLocation(), slot);
        plugin.getConfigManager().sendMessage(player, "home-set", "{name}", name);
        return true;
    }
}
