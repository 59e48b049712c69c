/*
 * Stand-in for the Minecraft server API, written from BestHomes' calls; not the real API.
 */
package org.bukkit;

import java.io.File;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.function.Consumer;

import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitRunnable;

/**
 * One server in one folder: the worlds world, world_nether and world_the_end, one player, Player1,
 * holding the permission nodes it is given, a console holding all of them, the plugin that
 * plugin.yml names, its commands and listeners, and its tasks, run by tick. Everything said to
 * the player or the console goes to out as one line.
 */
public class Server {

    private final File folder;
    private final Map<String, World> worlds = new HashMap<>();
    private final Map<String, PluginCommand> commands = new HashMap<>();
    private final PluginManager pluginManager = new PluginManager();
    private final List<Task> tasks = new ArrayList<>();
    private final Player player;
    private final CommandSender console;
    private JavaPlugin plugin;
    private long currentTick;

    public Server(File folder, Set<String> permissions, Consumer<String> out) {
        this.folder = folder;
        for (String name : List.of("world", "world_nether", "world_the_end")) {
            worlds.put(name, new World(name));
        }
        player = new Player(UUID.fromString("00000000-0000-0000-0000-000000000001"),
                new Location(getWorld("world"), 0.5, 64, 0.5, 0f, 0f), permissions, out);
        console = new CommandSender() {
            @Override
            public void sendMessage(String message) {
                out.accept("[console] " + message);
            }

            @Override
            public boolean hasPermission(String permission) {
                return true;
            }
        };
        Bukkit.server = this;
    }

    /** Reads plugin.yml from the classpath, creates its main class and enables it. */
    public JavaPlugin loadPlugin() throws Exception {
        YamlConfiguration description;
        try (Reader reader = new InputStreamReader(
                Server.class.getClassLoader().getResourceAsStream("plugin.yml"), StandardCharsets.UTF_8)) {
            description = YamlConfiguration.loadConfiguration(reader);
        }
        for (String name : description.getConfigurationSection("commands").getKeys(false)) {
            commands.put(name, new PluginCommand());
        }
        String name = description.getString("name");
        plugin = (JavaPlugin) Class.forName(description.getString("main")).getDeclaredConstructor().newInstance();
        plugin.init(this, new File(folder, "plugins/" + name), name);
        plugin.onEnable();
        return plugin;
    }

    public void disablePlugin() {
        plugin.onDisable();
    }

    /** Runs a command line without its slash, as the sender typed it. */
    public void dispatchCommand(CommandSender sender, String commandLine) {
        String[] words = commandLine.trim().split("\\s+");
        PluginCommand command = commands.get(words[0].toLowerCase());
        if (command == null || command.getExecutor() == null) {
            sender.sendMessage("Unknown command.");
            return;
        }
        command.getExecutor().onCommand(sender, command, words[0], Arrays.copyOfRange(words, 1, words.length));
    }

    /** One tick, a twentieth of a second: runs every task that is due. */
    public void tick() {
        currentTick++;
        for (Task task : new ArrayList<>(tasks)) {
            if (!task.runnable.isCancelled() && task.nextTick <= currentTick) {
                task.runnable.run();
                task.nextTick += task.period;
            }
        }
        tasks.removeIf(task -> task.runnable.isCancelled());
    }

    /** The first run comes after delay ticks, but never in the tick that schedules it. */
    public void runTaskTimer(BukkitRunnable runnable, long delay, long period) {
        tasks.add(new Task(runnable, currentTick + Math.max(1, delay), period));
    }

    public World getWorld(String name) {
        return worlds.get(name);
    }

    public PluginCommand getPluginCommand(String name) {
        return commands.get(name);
    }

    public PluginManager getPluginManager() {
        return pluginManager;
    }

    public Player getPlayer() {
        return player;
    }

    public CommandSender getConsoleSender() {
        return console;
    }

    private static final class Task {
        final BukkitRunnable runnable;
        long nextTick;
        final long period;

        Task(BukkitRunnable runnable, long nextTick, long period) {
            this.runnable = runnable;
            this.nextTick = nextTick;
            this.period = period;
        }
    }
}
