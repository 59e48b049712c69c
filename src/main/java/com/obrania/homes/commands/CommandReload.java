package com.obrania.homes.commands;

import com.obrania.homes.BestHomes;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;

/**
 * Handles /homesreload: reads config.yml again. Any sender may use it, the console too, so its
 * answers are plain prefixed chat lines.
 */
public class CommandReload implements CommandExecutor {

    private final BestHomes plugin;

    public CommandReload(BestHomes plugin) {
        this.plugin = plugin;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (!sender.hasPermission("homes.reload")) {
            sender.sendMessage(plugin.getConfigManager().getRawMessage("no-permission"));
            return true;
        }

        plugin.reloadConfig();
        sender.sendMessage(plugin.getConfigManager().getRawMessage("config-reloaded"));
        return true;
    }
}
