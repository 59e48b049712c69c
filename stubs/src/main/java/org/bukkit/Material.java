/*
 * Stand-in for the Minecraft server API, written from BestHomes' calls; not the real API.
 */
package org.bukkit;

public enum Material {
    LIGHT_BLUE_BED,
    LIGHT_BLUE_STAINED_GLASS_PANE,
    GRAY_BED,
    GRAY_STAINED_GLASS_PANE
}
