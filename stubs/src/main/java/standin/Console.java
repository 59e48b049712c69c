/*
 * Stand-in for the Minecraft server's console, written from BestHomes' calls; not a real server.
 * It loads the plugin that plugin.yml names, ticks 20 times a second and takes one line at a time
 * between ticks: "/command args" from Player1, "command args" from the console, "move x y z [world]",
 * "click slot", "wait seconds" and "stop". The arguments are Player1's permission nodes.
 */
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Set;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import org.bukkit.Location;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryClickEvent;

/**
 * Runs a console loop for the plugin: a daemon thread copies standard input into a queue and
 * queues "stop" when input ends or fails, and each 50 ms tick calls server.tick() and then runs
 * every queued line until the queue is empty or a "wait" deadline lies ahead. While waiting, ticks
 * go on and lines stay queued. A line that throws prints its error, and "stop" disables the plugin
 * before main returns.
 */
public final class Console {

    private Console() {
    }

    public static void main(String[] args) throws Exception {
        System.setProperty("java.util.logging.SimpleFormatter.format", "[%4$s] %5$s%n");
        BlockingQueue<String> lines = new LinkedBlockingQueue<>();
        Thread reader = new Thread(() -> {
            try (BufferedReader in = new BufferedReader(new InputStreamReader(System.in))) {
                for (String line = in.readLine(); line != null; line = in.readLine()) {
                    lines.add(line);
                }
            } catch (IOException e) {
                System.out.println("Could not read input: " + e.getMessage());
            }
            lines.add("stop");
        });
        reader.setDaemon(true);
        reader.start();

        Server server = new Server(new File("."), Set.of(args), System.out::println);
        Player player = server.getPlayer();
        server.loadPlugin();
        long waitUntil = 0;
        while (true) {
            long tickEnd = System.currentTimeMillis() + 50;
            server.tick();
            String line;
            while (System.currentTimeMillis() >= waitUntil && (line = lines.poll()) != null) {
                String[] words = line.trim().split("\\s+");
                try {
                    switch (words[0]) {
                        case "" -> { }
                        case "stop" -> {
                            server.disablePlugin();
                            return;
                        }
                        case "wait" -> waitUntil = System.currentTimeMillis() + (long) (Double.parseDouble(words[1]) * 1000);
                        case "move" -> {
                            Location at = player.getLocation();
                            World world = words.length > 4 ? server.getWorld(words[4]) : at.getWorld();
                            if (world == null) {
                                System.out.println("Unknown world.");
                            } else {
                                player.moveTo(new Location(world, Double.parseDouble(words[1]), Double.parseDouble(words[2]),
                                        Double.parseDouble(words[3]), at.getYaw(), at.getPitch()));
                            }
                        }
                        case "click" -> {
                            if (player.getOpenInventory() == null) {
                                System.out.println("No menu is open.");
                            } else {
                                server.getPluginManager().callEvent(
                                        new InventoryClickEvent(player.getOpenInventory(), Integer.parseInt(words[1])));
                            }
                        }
                        default -> {
                            if (line.startsWith("/")) {
                                server.dispatchCommand(player, line.trim().substring(1));
                            } else {
                                server.dispatchCommand(server.getConsoleSender(), line);
                            }
                        }
                    }
                } catch (RuntimeException e) {
                    System.out.println("Could not run '" + line + "': " + e);
                }
            }
            Thread.sleep(Math.max(0, tickEnd - System.currentTimeMillis()));
        }
    }
}
