/*
 * Deletes one home of the calling player. Non-players, players without homes.sethome and calls
 * without a name each get a reply and stop there. Otherwise the name is lowercased and passed with
 * the player's UUID to the home manager's deleteHome, whose boolean picks home-deleted or
 * home-not-found. Every path returns true, so Bukkit never adds the plugin.yml usage text.
 */
package com.obrania.homes.commands;

import com.obrania.homes.BestHomes;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

/**
 * Handles /delhome: deletes one of the player's homes by name.
 */
public class CommandDelHome implements CommandExecutor {

    private final BestHomes plugin;

    public CommandDelHome(BestHomes plugin) {
        this.plugin = plugin;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (!(sender instanceof Player)) {
            sender.sendMessage("Only players can use this command.");
            return true;
        }

        Player player = (Player) sender;
        // Deleting a home needs the same permission as setting one.
        if (!player.hasPermission("homes.sethome")) {
            plugin.getConfigManager().sendMessage(player, "no-permission");
            return true;
        }

        if (args.length == 0) {
            player.sendMessage(plugin.getConfigManager().getPrefix() + "\u00a7cUsage: /delhome <name>");
            return true;
        }

        // Lowercased to match the stored names, so /delhome Base removes base; words after the
        // first are ignored.
        String name = args[0].toLowerCase();

        if (!plugin.getHomeManager().deleteHome(player.getUniqueId(), name)) {
            plugin.getConfigManager().sendMessage(player, "home-not-found", "{name}", name);
            return true;
        }

        plugin.getConfigManager().sendMessage(player, "home-deleted", "{name}", name);
        return true;
    }
}
