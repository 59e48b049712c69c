/*
 * Stand-in for the Minecraft server API, written from BestHomes' calls; not the real API.
 */
package org.bukkit;

public enum Sound {
    BLOCK_NOTE_BLOCK_PLING,
    BLOCK_NOTE_BLOCK_HAT,
    ENTITY_ENDERMAN_TELEPORT,
    ENTITY_VILLAGER_NO
}
