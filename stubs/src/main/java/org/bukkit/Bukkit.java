/*
 * Stand-in for the Minecraft server API, written from BestHomes' calls; not the real API.
 */
package org.bukkit;

import org.bukkit.inventory.Inventory;

public final class Bukkit {

    static Server server;

    private Bukkit() {
    }

    public static World getWorld(String name) {
        return server.getWorld(name);
    }

    /** The owner is not kept; the plugin passes null. */
    public static Inventory createInventory(Object owner, int size, String title) {
        return new Inventory(size, title);
    }
}
