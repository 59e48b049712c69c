/*
 * Renames one home of the calling player. Non-players, players without homes.sethome and calls
 * with fewer than two names get a reply and stop. Otherwise both names are lowercased and passed
 * with the player's UUID to the home manager's renameHome. Its boolean picks home-renamed, filling
 * {old} and {new}, or home-not-found naming the old name, and every path returns true.
 */
package com.obrania.homes.commands;

import com.obrania.homes.BestHomes;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

/**
 * Handles /renamehome: gives an existing home a new name, keeping its position and slot.
 */
public class CommandRenameHome implements CommandExecutor {

    private final BestHomes plugin;

    public CommandRenameHome(BestHomes plugin) {
        this.plugin = plugin;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (!(sender instanceof Player)) {
            sender.sendMessage("Only players can use this command.");
            return true;
        }

        Player player = (Player) sender;
        // Renaming a home needs the same permission as setting one.
        if (!player.hasPermission("homes.sethome")) {
            plugin.getConfigManager().sendMessage(player, "no-permission");
            return true;
        }

        if (args.length < 2) {
            player.sendMessage(plugin.getConfigManager().getPrefix() + "\u00a7cUsage: /renamehome <old> <new>");
            return true;
        }

        String oldName = args[0].toLowerCase();
        String newName = args[1].toLowerCase();

        // Any false is reported as the old name not being found, e.g. /renamehome base other when
        // no home base exists.
        if (!plugin.getHomeManager().renameHome(player.getUniqueId(), oldName, newName)) {
            plugin.getConfigManager().sendMessage(player, "home-not-found", "{name}", oldName);
            return true;
        }

        plugin.getConfigManager().sendMessage(player, "home-renamed", "{old}", oldName, "{new}", newName);
        return true;
    }
}
