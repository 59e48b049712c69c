/*
 * Bukkit plugin entry point that builds the shared services once at enable and hands itself to
 * every command and the GUI, so they can reach those services through the getters. ConfigManager
 * is created before HomeManager and HomeGUI because both read settings through it. Homes are read
 * from disk once at enable and written back at disable.
 */
package com.obrania.homes;

import com.obrania.homes.commands.CommandDelHome;
import com.obrania.homes.commands.CommandHome;
import com.obrania.homes.commands.CommandMoveHome;
import com.obrania.homes.commands.CommandReload;
import com.obrania.homes.commands.CommandRenameHome;
import com.obrania.homes.commands.CommandSetHome;

import org.bukkit.plugin.java.JavaPlugin;

public class BestHomes extends JavaPlugin {

    private HomeManager homeManager;
    private HomeGUI homeGUI;
    private ConfigManager configManager;

    @Override
    public void onEnable() {
        // Writes the bundled config only if none exists yet, so the reads in ConfigManager find
        // the expected keys.
        saveDefaultConfig();

        configManager = new ConfigManager(this);
        homeManager = new HomeManager(this);
        // Fills the in-memory home map before any command or click can query it.
        homeManager.loadHomes();

        homeGUI = new HomeGUI(this);
        // Registers the GUI as a listener so its click handler receives inventory events.
        getServer().getPluginManager().registerEvents(homeGUI, this);

        getCommand("home").setExecutor(new CommandHome(this));
        getCommand("sethome").setExecutor(new CommandSetHome(this));
        getCommand("delhome").setExecutor(new CommandDelHome(this));
        getCommand("renamehome").setExecutor(new CommandRenameHome(this));
        getCommand("movehome").setExecutor(new CommandMoveHome(this));
        getCommand("homesreload").setExecutor(new CommandReload(this));

        getLogger().info("BestHomes enabled!");
    }

    @Override
    public void onDisable() {
        // If enable stopped before the manager was created, there is nothing to save.
        if (homeManager != null) {
            homeManager.saveHomes();
        }
        getLogger().info("BestHomes disabled!");
    }

    public HomeManager getHomeManager() {
        return homeManager;
    }

    public HomeGUI getHomeGUI() {
        return homeGUI;
    }

    public ConfigManager getConfigManager() {
        return configManager;
    }
}
