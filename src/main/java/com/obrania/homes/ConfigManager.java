/*
 * Reads every user-facing setting from the plugin's config on each call, falling back to built-in
 * defaults when a key is absent. Text values pass through color translation, and GUI names and
 * lore have placeholders such as {home}, {world} and coordinates substituted. Messages are sent
 * either as prefixed chat lines or as unprefixed action-bar text, chosen per message key. Because
 * nothing is cached, edits to the loaded config take effect on the next call.
 */
package com.obrania.homes;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.bukkit.ChatColor;
import org.bukkit.Sound;
import org.bukkit.entity.Player;

public class ConfigManager {

    private final BestHomes plugin;

    public ConfigManager(BestHomes plugin) {
        this.plugin = plugin;
    }

    // ======================== General ========================

    public String getPrefix() {
        return color(plugin.getConfig().getString("prefix", "&8[&6BestHomes&8] &r"));
    }

    public int getTeleportDelay() {
        return plugin.getConfig().getInt("teleport-delay", 3);
    }

    public int getTeleportCooldown() {
        return plugin.getConfig().getInt("teleport-cooldown", 10);
    }

    // ======================== Home Limits ========================

    public int getHomeLimit(Player player) {
        // Tiers are tested from highest to lowest and the first matching permission wins, so a
        // player holding both homes.limit.vip and homes.limit.mvp gets the mvp limit (10 by
        // default).
        if (player.hasPermission("homes.limit.mvpplusplus")) return plugin.getConfig().getInt("home-limits.mvpplusplus", 20);
        if (player.hasPermission("homes.limit.mvpplus")) return plugin.getConfig().getInt("home-limits.mvpplus", 15);
        if (player.hasPermission("homes.limit.mvp")) return plugin.getConfig().getInt("home-limits.mvp", 10);
        if (player.hasPermission("homes.limit.vipplus")) return plugin.getConfig().getInt("home-limits.vipplus", 7);
        if (player.hasPermission("homes.limit.vip")) return plugin.getConfig().getInt("home-limits.vip", 5);
        // Players with none of the tier permissions get the default limit, 3 unless configured.
        return plugin.getConfig().getInt("home-limits.default", 3);
    }

    // ======================== Sounds ========================

    public Sound getTeleportStartSound() {
        return getSound("sounds.teleport-start", "BLOCK_NOTE_BLOCK_PLING");
    }

    public Sound getTeleportTickSound() {
        return getSound("sounds.teleport-tick", "BLOCK_NOTE_BLOCK_HAT");
    }

    public Sound getTeleportSuccessSound() {
        return getSound("sounds.teleport-success", "ENTITY_ENDERMAN_TELEPORT");
    }

    public Sound getTeleportCancelledSound() {
        return getSound("sounds.teleport-cancelled", "ENTITY_VILLAGER_NO");
    }

    /**
     * Resolves a configured sound by its enum constant name; a value that is not a constant logs a
     * warning and the fallback name is used instead.
     */
    private Sound getSound(String path, String fallback) {
        String value = plugin.getConfig().getString(path, fallback);
        try {
            return Sound.valueOf(value);
        } catch (IllegalArgumentException e) {
            plugin.getLogger().warning("Invalid sound '" + value + "' in config, using default.");
            return Sound.valueOf(fallback);
        }
    }

    // ======================== GUI ========================

    public String getGuiTitle() {
        return color(plugin.getConfig().getString("gui.title", "&6&lYour Homes"));
    }

    public String getEmptyBedName() {
        return color(plugin.getConfig().getString("gui.empty-bed-name", "&7Click to set home!"));
    }

    public String getEmptyGlassName() {
        return color(plugin.getConfig().getString("gui.empty-glass-name", "&7No home set"));
    }

    public String getFilledBedName(String homeName) {
        String name = plugin.getConfig().getString("gui.filled-bed-name", "&b{home}");
        return color(name.replace("{home}", capitalize(homeName)));
    }

    public String getFilledGlassName(String homeName) {
        String name = plugin.getConfig().getString("gui.filled-glass-name", "&cClick to delete &b{home}");
        return color(name.replace("{home}", capitalize(homeName)));
    }

    /**
     * A missing or empty lore list in the config yields the four default lines, so the bed always
     * has lore.
     */
    public List<String> getFilledBedLore(String homeName, String world, int x, int y, int z) {
        List<String> lore = plugin.getConfig().getStringList("gui.filled-bed-lore");
        if (lore.isEmpty()) {
            lore = Arrays.asList(
                    "&7World: &f{world}",
                    "&7X: &f{x} &7Y: &f{y} &7Z: &f{z}",
                    "",
                    "&eClick to teleport!"
            );
        }
        // Each line gets the capitalized home name, world and truncated block coordinates
        // substituted before color codes are translated.
        return lore.stream()
                .map(line -> color(line
                        .replace("{home}", capitalize(homeName))
                        .replace("{world}", world)
                        .replace("{x}", String.valueOf(x))
                        .replace("{y}", String.valueOf(y))
                        .replace("{z}", String.valueOf(z))))
                .collect(Collectors.toList());
    }

    // ======================== Messages ========================

    public void sendMessage(Player player, String key, String... replacements) {
        String text = plugin.getConfig().getString("messages." + key + ".text", "&cMessage not found: " + key);
        boolean actionbar = plugin.getConfig().getBoolean("messages." + key + ".actionbar", false);

        // Action-bar messages are sent without the prefix; chat messages always get it.
        String formatted = actionbar ? color(text) : getPrefix() + color(text);

        // Substitution runs after color translation, so '&' codes inside replacement values are
        // left as literal text.
        for (int i = 0; i < replacements.length - 1; i += 2) {
            formatted = formatted.replace(replacements[i], replacements[i + 1]);
        }

        if (actionbar) {
            player.sendActionBar(formatted);
        } else {
            player.sendMessage(formatted);
        }
    }

    /**
     * Returns the prefixed, colored text of a message without sending it, for callers that deliver
     * it themselves.
     */
    public String getRawMessage(String key) {
        String text = plugin.getConfig().getString("messages." + key + ".text", "&cMessage not found: " + key);
        return getPrefix() + color(text);
    }

    // ======================== Helpers ========================

    public String color(String text) {
        // Converts '&' color codes into Minecraft's formatting codes.
        return ChatColor.translateAlternateColorCodes('&', text);
    }

    /**
     * Upper-cases only the first character, so "base" becomes "Base"; null or empty input is
     * returned unchanged.
     */
    private String capitalize(String str) {
        if (str == null || str.isEmpty()) return str;
        return Character.toUpperCase(str.charAt(0)) + str.substring(1);
    }
}
