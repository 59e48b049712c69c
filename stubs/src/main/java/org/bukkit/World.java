/*
 * Stand-in for the Minecraft server API, written from BestHomes' calls; not the real API.
 */
package org.bukkit;

public class World {

    private final String name;

    public World(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
