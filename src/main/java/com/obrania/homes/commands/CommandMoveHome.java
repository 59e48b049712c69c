/*
 * Moves an existing named home to the player's current location under the sethome permission,
 * keeping the slot the home already had.
 */
package com.obrania.homes.commands;

import com.obrania.homes.BestHomes;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class CommandMoveHome implements CommandExecutor {

    private final BestHomes plugin;

    public CommandMoveHome(BestHomes plugin) {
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
            player.sendMessage(plugin.getConfigManager().getPrefix() + "\u00a7cUsage: /movehome <name>");
            return true;
        }

        String name = args[0].toLowerCase();

        if (plugin.getHomeManager().getHome(player.getUniqueId(), name) == null) {
            plugin.getConfigManager().sendMessage(player, "home-not-found", "{name}", name);
            return true;
        }

        // Keep the same slot it already had
        int existingSlot = plugin.getHomeManager().getHomes(player.getUniqueId()).get(name).slot;
        plugin.getHomeManager().setHome(player.getUniqueId(), name, player.getLocation(), existingSlot);
        plugin.getConfigManager().sendMessage(player, "home-moved", "{name}", name);
        return true;
    }
}
