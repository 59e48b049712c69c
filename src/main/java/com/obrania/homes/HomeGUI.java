/*
 * Shows a player's homes as a chest-style menu and reacts to clicks in it: a bed teleports after a
 * countdown, the glass pane below it deletes that home. Each of the seven columns maps to a home
 * slot index 0 to 6, and only columns below the player's home limit are filled. The menu is
 * recognised on click by its configured title. Home data is read live from HomeManager on each
 * open and click, while teleport cooldowns are kept here in memory per player.
 */
package com.obrania.homes;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.scheduler.BukkitRunnable;

public class HomeGUI implements Listener {

    private final BestHomes plugin;
    /**
     * Player UUID to the time in milliseconds of that player's last GUI teleport; entries are
     * added only after a teleport completes and live only in memory.
     */
    private final Map<UUID, Long> cooldowns = new HashMap<>();

    // Bed slots are slots 10,11,12,13,14,15,16 (second row)
    // Glass slots are slots 19,20,21,22,23,24,25 (third row)
    private static final int[] BED_SLOTS = {10, 11, 12, 13, 14, 15, 16};
    /**
     * Index i of BED_SLOTS and GLASS_SLOTS belong to the same home slot, so both arrays must keep
     * the same length.
     */
    private static final int[] GLASS_SLOTS = {19, 20, 21, 22, 23, 24, 25};
    private static final int GUI_SIZE = 36; // 4 rows

    public HomeGUI(BestHomes plugin) {
        this.plugin = plugin;
    }

    // ===========================================================
    // OPEN GUI
    // ===========================================================

    public void openGUI(Player player) {
        ConfigManager cfg = plugin.getConfigManager();
        HomeManager manager = plugin.getHomeManager();

        int limit = manager.getHomeLimit(player);
        Map<String, HomeManager.HomeData> homes = manager.getHomes(player.getUniqueId());

        String title = cfg.getGuiTitle();
        // The inventory has no holder, so the click handler can only identify it by its title.
        Inventory inv = Bukkit.createInventory(null, GUI_SIZE, title);

        // Build a reverse map: slot -> homeName
        Map<Integer, String> slotToHome = new HashMap<>();
        for (Map.Entry<String, HomeManager.HomeData> entry : homes.entrySet()) {
            slotToHome.put(entry.getValue().slot, entry.getKey());
        }

        // Fill in bed and glass slots based on slot index 0-6 (for 7 home slots)
        for (int i = 0; i < BED_SLOTS.length; i++) {
            int bedSlot = BED_SLOTS[i];
            int glassSlot = GLASS_SLOTS[i];

            // Columns at or beyond the limit get no items; a limit above 7 still shows only seven
            // columns, and homes whose slot is 7 or more never appear.
            if (i < limit) {
                String homeName = slotToHome.get(i);
                if (homeName != null) {
                    // Filled slot
                    HomeManager.HomeData data = homes.get(homeName);
                    Location loc = data.location;

                    // Bed item
                    ItemStack bed = new ItemStack(Material.LIGHT_BLUE_BED);
                    ItemMeta bedMeta = bed.getItemMeta();
                    bedMeta.setDisplayName(cfg.getFilledBedName(homeName));
                    bedMeta.setLore(cfg.getFilledBedLore(
                            homeName,
                            loc.getWorld().getName(),
                            (int) loc.getX(),
                            (int) loc.getY(),
                            (int) loc.getZ()
                    ));
                    bed.setItemMeta(bedMeta);
                    inv.setItem(bedSlot, bed);

                    // Glass item
                    ItemStack glass = new ItemStack(Material.LIGHT_BLUE_STAINED_GLASS_PANE);
                    ItemMeta glassMeta = glass.getItemMeta();
                    glassMeta.setDisplayName(cfg.getFilledGlassName(homeName));
                    glass.setItemMeta(glassMeta);
                    inv.setItem(glassSlot, glass);

                } else {
                    // Empty but unlocked slot
                    ItemStack bed = new ItemStack(Material.GRAY_BED);
                    ItemMeta bedMeta = bed.getItemMeta();
                    bedMeta.setDisplayName(cfg.getEmptyBedName());
                    bed.setItemMeta(bedMeta);
                    inv.setItem(bedSlot, bed);

                    ItemStack glass = new ItemStack(Material.GRAY_STAINED_GLASS_PANE);
                    ItemMeta glassMeta = glass.getItemMeta();
                    glassMeta.setDisplayName(cfg.getEmptyGlassName());
                    glass.setItemMeta(glassMeta);
                    inv.setItem(glassSlot, glass);
                }
            }
            // If i >= limit, slots stay empty
        }

        player.openInventory(inv);
    }

    // ===========================================================
    // INVENTORY CLICK
    // ===========================================================

    @EventHandler
    public void onInventoryClick(InventoryClickEvent event) {
        if (!(event.getWhoClicked() instanceof Player player)) return;

        String expectedTitle = plugin.getConfigManager().getGuiTitle();
        // A title match is the only check, so clicks in any inventory view with the same title are
        // also cancelled here.
        if (!event.getView().getTitle().equals(expectedTitle)) return;

        // Cancelling before any further check stops items being taken out of the menu, including
        // empty or unused slots.
        event.setCancelled(true);

        // Raw slot numbers 0 to 35 are the menu itself; the player's own inventory starts at 36
        // and so matches no bed or glass slot.
        int clickedSlot = event.getRawSlot();
        // Locked columns hold no items, so clicks on them end here without action.
        if (event.getCurrentItem() == null) return;

        // Check if it's a bed slot
        for (int i = 0; i < BED_SLOTS.length; i++) {
            if (clickedSlot == BED_SLOTS[i]) {
                handleBedClick(player, i);
                return;
            }
        }

        // Check if it's a glass slot
        for (int i = 0; i < GLASS_SLOTS.length; i++) {
            if (clickedSlot == GLASS_SLOTS[i]) {
                handleGlassClick(player, i);
                return;
            }
        }
    }

    // ===========================================================
    // BED CLICK - TELEPORT
    // ===========================================================

    private void handleBedClick(Player player, int index) {
        ConfigManager cfg = plugin.getConfigManager();
        String homeName = getHomeAtIndex(player, index);

        if (homeName == null) {
            cfg.sendMessage(player, "no-home-in-slot");
            player.closeInventory();
            return;
        }

        // The name may map to nothing if the home was removed between opening the menu and
        // clicking.
        Location loc = plugin.getHomeManager().getHome(player.getUniqueId(), homeName);
        if (loc == null) {
            cfg.sendMessage(player, "home-not-found", "{name}", homeName);
            player.closeInventory();
            return;
        }

        // Check teleport cooldown
        UUID uuid = player.getUniqueId();
        int cooldownSeconds = cfg.getTeleportCooldown();
        if (cooldowns.containsKey(uuid)) {
            long now = System.currentTimeMillis();
            long lastTeleport = cooldowns.get(uuid);
            // Elapsed time is counted in whole seconds by integer division: with a 10 second
            // cooldown and 3.7 seconds elapsed, remaining is 10 - 3 = 7.
            long remaining = cooldownSeconds - ((now - lastTeleport) / 1000);
            if (remaining > 0) {
                cfg.sendMessage(player, "cooldown", "{seconds}", String.valueOf(remaining));
                player.closeInventory();
                return;
            }
        }

        player.closeInventory();
        int delay = cfg.getTeleportDelay();
        // Cloned so the task compares against where the player stood at the click, not a location
        // that follows the player.
        Location startLocation = player.getLocation().clone();

        player.playSound(player.getLocation(), cfg.getTeleportStartSound(), 1f, 1f);

        // Runs at once and then every 20 ticks (one second); with delay 3 it announces 3, 2, 1 and
        // teleports on the fourth run, and with delay 0 it teleports on the first run.
        new BukkitRunnable() {
            int secondsLeft = delay;

            @Override
            public void run() {
                // Cancel if moved
                if (!isSameBlock(player.getLocation(), startLocation)) {
                    player.sendActionBar(cfg.color(cfg.getRawMessage("teleport-cancelled")));
                    player.playSound(player.getLocation(), cfg.getTeleportCancelledSound(), 1f, 1f);
                    cancel();
                    return;
                }

                if (secondsLeft <= 0) {
                    // Teleport!
                    player.teleport(loc);
                    cfg.sendMessage(player, "teleport-success", "{name}", homeName);
                    player.playSound(player.getLocation(), cfg.getTeleportSuccessSound(), 1f, 1f);
                    // The cooldown starts only after a completed teleport; a cancelled countdown
                    // does not start it.
                    cooldowns.put(uuid, System.currentTimeMillis());
                    cancel();
                    return;
                }

                cfg.sendMessage(player, "teleport-starting", "{seconds}", String.valueOf(secondsLeft));
                player.playSound(player.getLocation(), cfg.getTeleportTickSound(), 1f, 1f);
                secondsLeft--;
            }
        }.runTaskTimer(plugin, 0L, 20L);
    }

    // ===========================================================
    // GLASS CLICK - DELETE
    // ===========================================================

    private void handleGlassClick(Player player, int index) {
        ConfigManager cfg = plugin.getConfigManager();
        String homeName = getHomeAtIndex(player, index);

        if (homeName == null) {
            cfg.sendMessage(player, "no-home-in-slot");
            return;
        }

        plugin.getHomeManager().deleteHome(player.getUniqueId(), homeName);
        cfg.sendMessage(player, "home-deleted", "{name}", homeName);

        // Reopen GUI to refresh
        openGUI(player);
    }

    // ===========================================================
    // HELPERS
    // ===========================================================

    private String getHomeAtIndex(Player player, int index) {
        Map<String, HomeManager.HomeData> homes = plugin.getHomeManager().getHomes(player.getUniqueId());
        for (Map.Entry<String, HomeManager.HomeData> entry : homes.entrySet()) {
            if (entry.getValue().slot == index) {
                return entry.getKey();
            }
        }
        return null;
    }

    private boolean isSameBlock(Location a, Location b) {
        return a.getBlockX() == b.getBlockX()
                && a.getBlockY() == b.getBlockY()
                && a.getBlockZ() == b.getBlockZ();
    }

    private String capitalize(String str) {
        if (str == null || str.isEmpty()) return str;
        return Character.toUpperCase(str.charAt(0)) + str.substring(1);
    }
}
