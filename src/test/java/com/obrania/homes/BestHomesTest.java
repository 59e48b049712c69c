/*
 * Runs the plugin end to end on the stub server. start builds a Server over the JUnit temporary
 * folder with the nodes Player1 should hold and enables the plugin from plugin.yml. Every chat,
 * action bar, console, teleport, sound and menu line then lands in out. Commands go through type,
 * time through ticks and menu clicks through click, and asserts read out, the home manager's map
 * or the open menu. Calling disablePlugin and then start again on the same folder acts as a
 * restart.
 */
package com.obrania.homes;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.Sound;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.Inventory;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Starts BestHomes the way the server does, from plugin.yml, in a fresh folder, types commands as
 * Player1 and reads what he is sent.
 */
class BestHomesTest {

    /**
     * JUnit gives each test a fresh empty folder, so no homes.yml or config.yml carries over from
     * another test.
     */
    @TempDir
    File folder;

    /**
     * Lines as the stub writes them, tagged [chat], [actionbar], [console], [teleport], [sound] or
     * [menu]; tests match whole lines or use said.
     */
    private final List<String> out = new ArrayList<>();
    /**
     * The Player keeps this very set, so a node added mid-test counts at once, as with
     * homes.limit.vip.
     */
    private final Set<String> permissions = new HashSet<>();
    private Server server;
    private Player player;
    private BestHomes plugin;

    /**
     * A second call adds to the same set, keeping the earlier nodes, and builds a new server and
     * plugin over the same folder.
     */
    private void start(String... nodes) throws Exception {
        permissions.addAll(List.of(nodes));
        server = new Server(folder, permissions, out::add);
        player = server.getPlayer();
        plugin = (BestHomes) server.loadPlugin();
    }

    private void type(String command) {
        server.dispatchCommand(player, command);
    }

    /**
     * Each call moves the stub clock one tick, a twentieth of a second, and runs the tasks that
     * are due.
     */
    private void ticks(int count) {
        for (int i = 0; i < count; i++) {
            server.tick();
        }
    }

    /**
     * Clicks a slot of whatever view is open and hands the event back after callEvent, so tests
     * can check isCancelled.
     */
    private InventoryClickEvent click(int slot) {
        InventoryClickEvent event = new InventoryClickEvent(player.getOpenInventory(), slot);
        server.getPluginManager().callEvent(event);
        return event;
    }

    /**
     * Changes position without a [teleport] line, which is how a walk differs from a teleport
     * here; yaw and pitch become 0.
     */
    private void walkTo(double x, double y, double z) {
        player.moveTo(new Location(player.getLocation().getWorld(), x, y, z, 0f, 0f));
    }

    /** Whether a line, without its colour codes, holds the text. */
    private boolean said(String text) {
        // Drops each section sign together with the character after it, so said("Home base set.")
        // matches the line even with a colour code before each word.
        return out.stream().anyMatch(line -> line.replaceAll("\u00a7.", "").contains(text));
    }

    private Map<String, HomeManager.HomeData> homes() {
        return plugin.getHomeManager().getHomes(player.getUniqueId());
    }

    private Material menuItem(int slot) {
        Inventory menu = player.getOpenInventory().getTopInventory();
        return menu.getItem(slot) == null ? null : menu.getItem(slot).getType();
    }

    // ======================== One test a job ========================

    @Test
    void enableWritesConfigRegistersCommandsAndMenuAndKeepsHomesAcrossRestart() throws Exception {
        Path homesFile = folder.toPath().resolve("plugins/BestHomes/homes.yml");
        Files.createDirectories(homesFile.getParent());
        // A home in skyblock, a world the stub server lacks, stored under Player1's UUID; saving
        // homes.yml later must keep it.
        Files.writeString(homesFile, "00000000-0000-0000-0000-000000000001:\n  farm:\n    world: skyblock\n");
        start("homes.use", "homes.sethome");
        assertTrue(new File(plugin.getDataFolder(), "config.yml").exists());
        for (String command : List.of("home", "sethome", "delhome", "renamehome", "movehome", "homesreload")) {
            assertNotNull(plugin.getCommand(command).getExecutor(), command);
        }
        type("home");
        assertTrue(click(0).isCancelled(), "the menu listener is registered");

        // Fractional coordinates and a non-zero yaw and pitch check that every field survives the
        // save and reload exactly.
        player.moveTo(new Location(server.getWorld("world_nether"), 10.5, 70, -5.25, 90f, 45f));
        type("sethome base 2");
        assertTrue(Files.readString(homesFile).contains("skyblock"), "a home in a world not loaded is kept");
        server.disablePlugin();

        start();
        HomeManager.HomeData base = homes().get("base");
        assertEquals("world_nether", base.location.getWorld().getName());
        assertEquals(10.5, base.location.getX());
        assertEquals(70, base.location.getY());
        assertEquals(-5.25, base.location.getZ());
        assertEquals(90f, base.location.getYaw());
        assertEquals(45f, base.location.getPitch());
        assertEquals(2, base.slot);
    }

    @Test
    void setHomeSavesThePositionInTheGivenOrNextFreeSlot() throws Exception {
        start("homes.sethome");
        // Base is stored as base in slot 1; mine, given no slot, takes 0, which is still free.
        type("sethome Base 1");
        type("sethome mine");
        assertTrue(said("Home base set."));
        assertEquals(1, homes().get("base").slot);
        assertEquals(0, homes().get("mine").slot);
        assertEquals(64, homes().get("base").location.getY());
    }

    @Test
    void homeCountsDownThenTeleports() throws Exception {
        start("homes.use", "homes.sethome");
        type("sethome base");
        walkTo(100, 64, 100);
        type("home BASE");
        // Tick 1 shows 3 on the action bar; there is no teleport by tick 41 but one by tick 61, to
        // base's exact saved point.
        ticks(1);
        assertTrue(out.contains("[actionbar] \u00a7eTeleporting in \u00a763\u00a7e..."));
        ticks(40);
        assertFalse(said("[teleport]"));
        ticks(20);
        assertTrue(out.contains("[teleport] world 0.5 64.0 0.5"));
        assertTrue(said("Teleported to base."));
    }

    @Test
    void menuShowsHomesAndEmptySlotsUpToTheLimit() throws Exception {
        start("homes.use", "homes.sethome");
        type("sethome base");
        type("sethome far 2");
        type("home");
        // Home slot n shows a bed in menu slot 10 + n with a pane below it at 19 + n; empty slot 1
        // is gray, and the limit of 3 leaves 13 and 22 empty.
        assertEquals(Material.LIGHT_BLUE_BED, menuItem(10));
        assertEquals(Material.LIGHT_BLUE_STAINED_GLASS_PANE, menuItem(19));
        assertEquals(Material.GRAY_BED, menuItem(11));
        assertEquals(Material.GRAY_STAINED_GLASS_PANE, menuItem(20));
        assertEquals(Material.LIGHT_BLUE_BED, menuItem(12));
        // Menu lines read slot: material | name | lore joined by ' / '; the name is capitalised
        // and the coordinates print as whole numbers.
        assertTrue(said("12: LIGHT_BLUE_BED | Far | World: world / X: 0 Y: 64 Z: 0"));
        assertNull(menuItem(13));
        assertNull(menuItem(22));
    }

    @Test
    void bedClickTeleports() throws Exception {
        start("homes.use", "homes.sethome");
        type("sethome base");
        walkTo(100, 64, 100);
        type("home");
        click(10);
        assertNull(player.getOpenInventory());
        // 61 ticks outlast the countdown, and block X 0 shows he left X 100 for base.
        ticks(61);
        assertEquals(0, player.getLocation().getBlockX());
        assertTrue(said("Teleported to base."));
    }

    @Test
    void glassClickDeletesAndReopensTheMenu() throws Exception {
        start("homes.use", "homes.sethome");
        type("sethome base");
        type("home");
        // Slot 19 is the pane under home slot 0; the menu reopens with a gray bed in that place.
        click(19);
        assertTrue(said("Home base deleted."));
        assertTrue(homes().isEmpty());
        assertEquals(Material.GRAY_BED, menuItem(10));
    }

    @Test
    void delHomeDeletesOrReportsNotFound() throws Exception {
        start("homes.sethome");
        type("sethome base");
        type("delhome base");
        assertTrue(said("Home base deleted."));
        assertTrue(homes().isEmpty());
        type("delhome nothing");
        assertTrue(said("Home nothing not found."));
    }

    @Test
    void renameHomeKeepsPositionAndSlot() throws Exception {
        start("homes.sethome");
        type("sethome base 2");
        type("renamehome base House");
        // The reply and the store both use lowercase house, and slot 2 goes with the home.
        assertTrue(said("Home base renamed to house."));
        assertNull(homes().get("base"));
        assertEquals(2, homes().get("house").slot);
        type("renamehome base");
        assertTrue(said("Usage: /renamehome <old> <new>"));
        type("renamehome base other");
        assertTrue(said("Home base not found."));
    }

    @Test
    void moveHomeKeepsTheSlotAndTakesTheNewPosition() throws Exception {
        start("homes.sethome");
        type("sethome base 2");
        walkTo(30, 80, 40);
        type("movehome base");
        assertTrue(said("Home base moved"));
        assertEquals(2, homes().get("base").slot);
        assertEquals(30, homes().get("base").location.getX());
    }

    @Test
    void homesReloadPicksUpAnEditedConfig() throws Exception {
        start("homes.use");
        type("home nothing");
        assertTrue(said("[BestHomes] Home nothing not found."));
        Path config = new File(plugin.getDataFolder(), "config.yml").toPath();
        // Edits the prefix on disk; the console reply already carries it, so the reload happens
        // before the answer.
        Files.writeString(config, Files.readString(config).replace("&8[&6BestHomes&8] &r", "&7[Homes] "));
        server.dispatchCommand(server.getConsoleSender(), "homesreload");
        assertTrue(out.contains("[console] \u00a77[Homes] \u00a7aConfiguration reloaded."));
        type("home nothing");
        assertTrue(out.get(out.size() - 1).startsWith("[chat] \u00a77[Homes] "));
    }

    // ======================== The rules they rest on ========================

    @Test
    void setHomeChecksSlotsAndTheTieredLimit() throws Exception {
        start("homes.sethome");
        // With a limit of three, slots run 0 to 2: 3 is out of range and x is not a number.
        type("sethome base 3");
        assertTrue(said("Slot must be between 0 and 2."));
        type("sethome base x");
        assertTrue(said("Slot must be a number."));
        type("sethome base 1");
        type("sethome other 1");
        assertTrue(said("Slot 1 is already taken by another home!"));
        assertNull(homes().get("other"));

        // a and b join base, making three homes, so c is refused; setting base again in its own
        // slot 1 adds no home, so it succeeds.
        type("sethome a");
        type("sethome b");
        type("sethome c");
        assertTrue(said("You have reached your limit of 3 homes."));
        assertNull(homes().get("c"));
        out.clear();
        type("sethome base 1");
        assertTrue(said("Home base set."));

        permissions.add("homes.limit.vip");
        type("sethome c");
        assertNotNull(homes().get("c"));
    }

    @Test
    void movingCancelsWithoutCooldownWhileATeleportStartsIt() throws Exception {
        start("homes.use", "homes.sethome");
        type("sethome base");
        walkTo(100, 64, 100);
        type("home base");
        ticks(1);
        // A one-block step during the countdown cancels it, and a cancelled teleport starts no
        // cooldown, so the next /home goes through.
        walkTo(101, 64, 100);
        ticks(20);
        assertTrue(said("Teleport cancelled"));
        assertFalse(said("[teleport]"));

        type("home base");
        ticks(61);
        assertFalse(said("You must wait"));
        assertTrue(said("[teleport]"));
        type("home base");
        assertTrue(said("You must wait 10s before teleporting again."));
    }

    @Test
    void commandsNeedTheirPermissions() throws Exception {
        start();
        type("home base");
        type("sethome base");
        type("delhome base");
        type("homesreload");
        // All four commands answer the player once with no-permission, and /sethome stores
        // nothing.
        assertEquals(4, out.stream().filter(line -> line.contains("You don't have permission")).count());
        assertTrue(homes().isEmpty());
    }

    @Test
    void onlyPlayersCanUseHomeCommands() throws Exception {
        start();
        server.dispatchCommand(server.getConsoleSender(), "sethome base");
        assertTrue(out.contains("[console] Only players can use this command."));
    }

    @Test
    void clickInAnotherWindowIsLeftAlone() throws Exception {
        start("homes.use");
        player.openInventory(Bukkit.createInventory(null, 36, "Chest"));
        // A chest titled Chest is not the home menu, so its click stays uncancelled.
        assertFalse(click(10).isCancelled());
    }

    @Test
    void invalidSoundFallsBackToTheDefault() throws Exception {
        start();
        plugin.getConfig().set("sounds.teleport-start", "NOT_A_SOUND");
        assertEquals(Sound.BLOCK_NOTE_BLOCK_PLING, plugin.getConfigManager().getTeleportStartSound());
    }

    @Test
    void actionBarMessagesCarryNoPrefix() throws Exception {
        start();
        // teleport-starting goes to the action bar without the prefix; home-set goes to chat with
        // its & codes turned into section signs.
        plugin.getConfigManager().sendMessage(player, "teleport-starting", "{seconds}", "5");
        plugin.getConfigManager().sendMessage(player, "home-set", "{name}", "base");
        assertEquals(List.of("[actionbar] \u00a7eTeleporting in \u00a765\u00a7e...",
                "[chat] \u00a78[\u00a76BestHomes\u00a78] \u00a7r\u00a7aHome \u00a7ebase \u00a7aset."), out);
    }
}
