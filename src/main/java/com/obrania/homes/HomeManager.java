/*
 * Keeps every player's homes in memory, keyed by player UUID and then by lower-cased home name,
 * each home holding a location and a GUI slot index. Each change (set, delete, rename, move)
 * rewrites homes.yml in full at once via saveHomes. loadHomes must run once before use to fill the
 * map from the file. Homes in worlds that were not loaded when the file was read are kept aside as
 * read and written back unchanged on every save.
 */
package com.obrania.homes;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;

public class HomeManager {

    private final BestHomes plugin;
    private File homesFile;
    private FileConfiguration homesConfig;

    // playerUUID -> (homeName -> HomeData)
    private final Map<UUID, Map<String, HomeData>> homes = new HashMap<>();

    // "uuid.homeName" -> the home as read, for homes whose world was not loaded at load time
    private final Map<String, Object> unloadedHomes = new HashMap<>();

    public HomeManager(BestHomes plugin) {
        this.plugin = plugin;
        this.homesFile = new File(plugin.getDataFolder(), "homes.yml");
    }

    // ======================== Data Class ========================

    public static class HomeData {
        /**
         * The location is fixed once created while the slot can be changed in place by moveHome.
         */
        public final Location location;
        public int slot;

        public HomeData(Location location, int slot) {
            this.location = location;
            this.slot = slot;
        }
    }

    // ======================== Home Limits ========================

    public int getHomeLimit(Player player) {
        return plugin.getConfigManager().getHomeLimit(player);
    }

    /**
     * Returns the lowest slot index no home of the player uses, e.g. with slots 0, 1 and 3 taken
     * it returns 2; the loop ends because a player has finitely many homes.
     */
    public int getNextAvailableSlot(UUID uuid) {
        Map<String, HomeData> playerHomes = homes.getOrDefault(uuid, new HashMap<>());
        for (int i = 0; ; i++) {
            final int slot = i;
            boolean taken = playerHomes.values().stream().anyMatch(h -> h.slot == slot);
            if (!taken) return i;
        }
    }

    /**
     * Reports whether another home of the player already uses the slot, ignoring the home named
     * excludeName so a home is not counted against its own slot.
     */
    public boolean isSlotTaken(UUID uuid, String excludeName, int slot) {
        Map<String, HomeData> playerHomes = homes.getOrDefault(uuid, new HashMap<>());
        for (Map.Entry<String, HomeData> entry : playerHomes.entrySet()) {
            if (!entry.getKey().equals(excludeName.toLowerCase()) && entry.getValue().slot == slot) {
                return true;
            }
        }
        return false;
    }

    // ======================== Home Operations ========================

    public boolean setHome(UUID uuid, String name, Location location, int slot) {
        // Names are stored lower-cased, so "Base" and "base" refer to the same home and setting it
        // again replaces the earlier entry.
        homes.computeIfAbsent(uuid, k -> new HashMap<>())
                .put(name.toLowerCase(), new HomeData(location, slot));
        saveHomes();
        return true;
    }

    public boolean deleteHome(UUID uuid, String name) {
        Map<String, HomeData> playerHomes = homes.get(uuid);
        if (playerHomes == null || !playerHomes.containsKey(name.toLowerCase())) return false;
        playerHomes.remove(name.toLowerCase());
        saveHomes();
        return true;
    }

    public boolean renameHome(UUID uuid, String oldName, String newName) {
        Map<String, HomeData> playerHomes = homes.get(uuid);
        if (playerHomes == null || !playerHomes.containsKey(oldName.toLowerCase())) return false;
        // The same HomeData object moves to the new key, so location and slot carry over
        // unchanged.
        HomeData data = playerHomes.remove(oldName.toLowerCase());
        playerHomes.put(newName.toLowerCase(), data);
        saveHomes();
        return true;
    }

    public boolean moveHome(UUID uuid, String name, int newSlot) {
        Map<String, HomeData> playerHomes = homes.get(uuid);
        if (playerHomes == null || !playerHomes.containsKey(name.toLowerCase())) return false;
        // Changes the slot in place; no check against other homes' slots is made here.
        playerHomes.get(name.toLowerCase()).slot = newSlot;
        saveHomes();
        return true;
    }

    public Location getHome(UUID uuid, String name) {
        Map<String, HomeData> playerHomes = homes.get(uuid);
        if (playerHomes == null) return null;
        HomeData data = playerHomes.get(name.toLowerCase());
        return data == null ? null : data.location;
    }

    public Map<String, HomeData> getHomes(UUID uuid) {
        // For a player with homes this is the live map, so changes to it affect stored data; for
        // any other player a fresh empty map is returned and changes to it are not kept.
        return homes.getOrDefault(uuid, new HashMap<>());
    }

    public int getHomeCount(UUID uuid) {
        return getHomes(uuid).size();
    }

    // ======================== Save / Load ========================

    public void saveHomes() {
        // The file is rebuilt from memory, plus the homes skipped at load (world not loaded).
        homesConfig = new YamlConfiguration();
        // In-memory homes are written first, so the check below can tell which skipped homes were
        // replaced by a home set since load.
        for (Map.Entry<UUID, Map<String, HomeData>> entry : homes.entrySet()) {
            String uuidStr = entry.getKey().toString();
            for (Map.Entry<String, HomeData> homeEntry : entry.getValue().entrySet()) {
                String path = uuidStr + "." + homeEntry.getKey();
                HomeData data = homeEntry.getValue();
                homesConfig.set(path + ".world", data.location.getWorld().getName());
                homesConfig.set(path + ".x", data.location.getX());
                homesConfig.set(path + ".y", data.location.getY());
                homesConfig.set(path + ".z", data.location.getZ());
                homesConfig.set(path + ".yaw", data.location.getYaw());
                homesConfig.set(path + ".pitch", data.location.getPitch());
                homesConfig.set(path + ".slot", data.slot);
            }
        }
        // A skipped home is written back as read, unless a home of the same name was set since.
        unloadedHomes.forEach((path, home) -> {
            if (homesConfig.get(path) == null) homesConfig.set(path, home);
        });
        try {
            // A failed write is only logged; the in-memory homes stay as they are.
            homesConfig.save(homesFile);
        } catch (IOException e) {
            plugin.getLogger().severe("Could not save homes.yml: " + e.getMessage());
        }
    }

    public void loadHomes() {
        // Without a file there is nothing to read, and the map stays empty until homes are set.
        if (!homesFile.exists()) return;
        homesConfig = YamlConfiguration.loadConfiguration(homesFile);

        for (String uuidStr : homesConfig.getKeys(false)) {
            // Each top-level key is read as a player UUID, with that player's homes nested beneath
            // it.
            UUID uuid = UUID.fromString(uuidStr);
            Map<String, HomeData> playerHomes = new HashMap<>();

            for (String homeName : homesConfig.getConfigurationSection(uuidStr).getKeys(false)) {
                String path = uuidStr + "." + homeName;
                String worldName = homesConfig.getString(path + ".world");
                World world = Bukkit.getWorld(worldName);
                // Homes in worlds not loaded at enable time are skipped, and kept for saveHomes.
                if (world == null) {
                    unloadedHomes.put(path, homesConfig.get(path));
                    continue;
                }

                double x = homesConfig.getDouble(path + ".x");
                double y = homesConfig.getDouble(path + ".y");
                double z = homesConfig.getDouble(path + ".z");
                float yaw = (float) homesConfig.getDouble(path + ".yaw");
                float pitch = (float) homesConfig.getDouble(path + ".pitch");
                // A home without a stored slot takes the count of homes kept so far for that
                // player, so the third home read without a slot gets 2 if both earlier ones were
                // kept.
                int slot = homesConfig.getInt(path + ".slot", playerHomes.size());

                Location loc = new Location(world, x, y, z, yaw, pitch);
                playerHomes.put(homeName, new HomeData(loc, slot));
            }
            // Assigned even when every home of the player was skipped, leaving an empty map for
            // that UUID.
            homes.put(uuid, playerHomes);
        }
    }
}
