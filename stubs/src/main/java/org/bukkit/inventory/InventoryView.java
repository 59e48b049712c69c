/*
 * Stand-in for the Minecraft server API, written from BestHomes' calls; not the real API.
 */
package org.bukkit.inventory;

import org.bukkit.entity.HumanEntity;

/** An open window: the inventory on top, under its title, and the player looking at it. */
public class InventoryView {

    private final Inventory topInventory;
    private final HumanEntity player;

    public InventoryView(Inventory topInventory, HumanEntity player) {
        this.topInventory = topInventory;
        this.player = player;
    }

    public String getTitle() {
        return topInventory.title;
    }

    public HumanEntity getPlayer() {
        return player;
    }

    public Inventory getTopInventory() {
        return topInventory;
    }

    /** Raw slots past the top inventory are the player's own, which holds nothing here. */
    public ItemStack getItem(int rawSlot) {
        return rawSlot >= 0 && rawSlot < topInventory.getSize() ? topInventory.getItem(rawSlot) : null;
    }
}
