/*
 * Stand-in for the Minecraft server API, written from BestHomes' calls; not the real API.
 */
package org.bukkit.entity;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.function.Consumer;

import org.bukkit.Location;
import org.bukkit.Sound;
import org.bukkit.command.CommandSender;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

/** The one player; what he is sent, hears, sees and where he goes is written to out, a line each. */
public class Player implements HumanEntity, CommandSender {

    private final UUID uniqueId;
    private final Set<String> permissions;
    private final Consumer<String> out;
    private Location location;
    private InventoryView openInventory;

    public Player(UUID uniqueId, Location location, Set<String> permissions, Consumer<String> out) {
        this.uniqueId = uniqueId;
        this.location = location;
        this.permissions = permissions;
        this.out = out;
    }

    public UUID getUniqueId() {
        return uniqueId;
    }

    public Location getLocation() {
        return location;
    }

    /** Walking there, as opposed to a teleport. */
    public void moveTo(Location location) {
        this.location = location;
    }

    public boolean teleport(Location location) {
        this.location = location;
        out.accept("[teleport] " + location.getWorld().getName() + " " + location.getX() + " "
                + location.getY() + " " + location.getZ());
        // Always true and fires no event, unlike Bukkit, which calls PlayerTeleportEvent and
        // returns false if it is cancelled.
        return true;
    }

    public void playSound(Location location, Sound sound, float volume, float pitch) {
        out.accept("[sound] " + sound.name());
    }

    @Override
    public void sendMessage(String message) {
        out.accept("[chat] " + message);
    }

    public void sendActionBar(String message) {
        out.accept("[actionbar] " + message);
    }

    @Override
    public boolean hasPermission(String permission) {
        // Exact set lookup only, unlike Bukkit, where an unset node takes its default, such as for
        // operators.
        return permissions.contains(permission);
    }

    public InventoryView openInventory(Inventory inventory) {
        openInventory = new InventoryView(inventory, this);
        out.accept("[menu] " + openInventory.getTitle());
        for (int slot = 0; slot < inventory.getSize(); slot++) {
            ItemStack item = inventory.getItem(slot);
            if (item != null) {
                ItemMeta meta = item.getItemMeta();
                List<String> lore = meta.getLore() == null ? new ArrayList<>() : meta.getLore();
                out.accept("  " + slot + ": " + item.getType() + " | " + meta.getDisplayName() + " | "
                        + String.join(" / ", lore));
            }
        }
        return openInventory;
    }

    public void closeInventory() {
        if (openInventory != null) {
            openInventory = null;
            out.accept("[menu closed]");
        }
    }

    /** The menu that is open, or null when none is. */
    public InventoryView getOpenInventory() {
        // Null when nothing is open, unlike Bukkit, which then gives the player's own inventory
        // view.
        return openInventory;
    }
}
