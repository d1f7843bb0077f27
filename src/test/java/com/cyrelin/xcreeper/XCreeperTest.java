/*
 * Runs the XCreeper plug-in end to end. Each test builds its own server and world with a stone
 * floor at y 0, deletes the config, loads and enables the plug-in from target/classes, and puts a
 * player at the origin. Tests then fire targeting, click, close, quit and explode events and
 * advance ticks. They judge the outcome by the player's menu and messages, the world's record of
 * explosions and fireworks, and the plug-in's tracking collections. A static logger handler
 * captures log lines for the enable and disable checks.
 */
package com.cyrelin.xcreeper;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.serializer.legacy.LegacyComponentSerializer;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.entity.Creeper;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.entity.EntityExplodeEvent;
import org.bukkit.event.entity.EntityTargetLivingEntityEvent;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.inventory.Inventory;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * Each job as the stand-in server runs it: the plug-in loaded from the build's classes folder,
 * driven by events and ticks, and judged on what the player and the world see.
 */
class XCreeperTest {

    /**
     * The tests expect the plug-in's enable and disable lines under this logger name.
     */
    private static final Logger LOGGER = Logger.getLogger("XCreeper");
    /**
     * Static, so it is shared by all tests; start clears it before each enable, so a test sees
     * only its own lines.
     */
    private static final List<String> LOG = new ArrayList<>();
    /**
     * Deleted before each load so that enable writes the default config again, which the first
     * test compares with the bundled file.
     */
    private static final Path CONFIG = Path.of("target/XCreeper/config.yml");

    static {
        LOGGER.setUseParentHandlers(false);
        LOGGER.addHandler(new Handler() {
            @Override
            public void publish(LogRecord record) {
                LOG.add(record.getMessage());
            }

            @Override
            public void flush() {
            }

            @Override
            public void close() {
            }
        });
    }

    private final Server server = new Server();
    private final World world = new World();
    private XCreeper plugin;
    private Player player;

    @BeforeEach
    void start() throws IOException {
        // Must come before loading, since Player.closeInventory, among others, reaches the server
        // through Bukkit.getServer().
        Bukkit.setServer(server);
        server.getWorlds().add(world);
        // Stone covers -20 to 20 on x and z at y 0; mobs stand at y 1, which is air, so straight
        // walking is clear unless a test adds blocks.
        for (int x = -20; x <= 20; x++) {
            for (int z = -20; z <= 20; z++) {
                world.setType(x, 0, z, Material.STONE);
            }
        }
        Files.deleteIfExists(CONFIG);
        LOG.clear();
        plugin = (XCreeper) server.getPluginManager().loadPlugin(new File("target/classes"));
        server.getPluginManager().enablePlugin(plugin);
        // Spawned after enabling at (0, 1, 0), so creeper(3, 0) is 3 blocks away and creeper(10,
        // 0) is 10.
        player = world.spawn(new Location(world, 0, 1, 0), Player.class);
    }

    private Creeper creeper(double x, double z) {
        return world.spawn(new Location(world, x, 1, z), Creeper.class);
    }

    private <T extends Event> T call(T event) {
        server.getPluginManager().callEvent(event);
        return event;
    }

    private EntityTargetLivingEntityEvent target(Creeper creeper) {
        return call(new EntityTargetLivingEntityEvent(creeper, player));
    }

    private InventoryClickEvent click(Player who, int slot) {
        // The clicked menu is always the main player's open one, even when who is someone else, so
        // a test can click it as another player.
        return call(new InventoryClickEvent(who, player.getOpenInventory(), slot));
    }

    /**
     * Targeting opens the menu when the creeper is in range; the tests then click slot 2 for "no"
     * or slot 6 for "yes".
     */
    private Creeper decide(double x, double z, int slot) {
        Creeper creeper = creeper(x, z);
        target(creeper);
        click(player, slot);
        return creeper;
    }

    private void tick(int ticks) {
        for (int i = 0; i < ticks; i++) {
            server.tick();
        }
    }

    private UUID menuCreeper() {
        return ((ChoiceHolder) player.getOpenInventory().getHolder()).getCreeperUUID();
    }

    private long recorded(String prefix) {
        return world.getRecord().stream().filter(line -> line.startsWith(prefix)).count();
    }

    private static Component text(String legacy) {
        return LegacyComponentSerializer.legacyAmpersand().deserialize(legacy);
    }

    @Test
    void enableWritesDefaultConfigAndRegistersListener() throws IOException {
        assertEquals(Files.readString(Path.of("src/main/resources/config.yml")), Files.readString(CONFIG));
        assertSame(plugin, XCreeper.getInstance());
        assertEquals(List.of("XCreeper 插件已启用 - 已加载所有配置"), LOG);
        assertTrue(target(creeper(3, 0)).isCancelled());
    }

    @Test
    void editedSettingsApplyOnNextEnable() throws IOException {
        Files.writeString(CONFIG, "gui-title: '&b标题'\nbutton-no: '&2不'\nbutton-yes: '&4是'\n"
                + "choose-prompt: '&e快选'\ntrigger-distance: 10\n");
        // Disabling and then enabling rereads the file, so with trigger-distance 10 a creeper 8
        // blocks away now gets the menu.
        server.getPluginManager().disablePlugin(plugin);
        server.getPluginManager().enablePlugin(plugin);
        assertTrue(target(creeper(8, 0)).isCancelled());
        Inventory menu = player.getOpenInventory();
        assertEquals(text("&b标题"), menu.getTitle());
        assertEquals(text("&2不"), menu.getItem(2).getItemMeta().displayName());
        assertEquals(text("&4是"), menu.getItem(6).getItemMeta().displayName());
        player.closeInventory();
        assertEquals(List.of(text("&e快选")), player.getMessages());
    }

    @Test
    void creeperInRangeIsFrozenAndAsked() {
        Creeper creeper = creeper(3, 0);
        assertTrue(target(creeper).isCancelled());
        // Frozen means AI off, invulnerable, fuse 0 and explosion radius 0, so the creeper neither
        // walks nor explodes while waiting.
        assertFalse(creeper.hasAI());
        assertTrue(creeper.isInvulnerable());
        assertEquals(0, creeper.getFuseTicks());
        assertEquals(0, creeper.getExplosionRadius());
        Inventory menu = player.getOpenInventory();
        assertEquals(9, menu.getSize());
        assertEquals(text("&6苦力怕：今天我是否能爆炸？"), menu.getTitle());
        assertEquals(Material.WHITE_STAINED_GLASS_PANE, menu.getItem(2).getType());
        assertEquals(text("&a今天不行"), menu.getItem(2).getItemMeta().displayName());
        assertEquals(Material.RED_STAINED_GLASS_PANE, menu.getItem(6).getType());
        assertEquals(text("&c可以，你炸吧"), menu.getItem(6).getItemMeta().displayName());
        assertEquals(creeper.getUniqueId(), menuCreeper());
    }

    @Test
    void creeperOutOfRangeIsTrackedUntilInRangeOrGone() {
        // Both creepers are 10 blocks away, out of range, so targeting goes through and no menu
        // opens while the plug-in tracks them.
        Creeper far = creeper(10, 0);
        Creeper gone = creeper(-10, 0);
        assertFalse(target(far).isCancelled());
        target(gone);
        tick(5);
        assertNull(player.getOpenInventory());
        // One creeper vanishes and the other moves to 4 blocks away; within five ticks the moved
        // one gets the menu and both leave tracking.
        gone.remove();
        far.teleport(new Location(world, 4, 1, 0));
        tick(5);
        assertEquals(far.getUniqueId(), menuCreeper());
        assertFalse(far.hasAI());
        assertTrue(plugin.getTrackedCreeper().isEmpty());
    }

    @Test
    void queuedCreepersAreAskedInArrivalOrder() {
        Creeper first = creeper(3, 0);
        Creeper second = creeper(0, 3);
        Creeper vanished = creeper(-3, 0);
        Creeper behind = creeper(0, -3);
        target(first);
        target(second);
        target(vanished);
        target(behind);
        assertEquals(first.getUniqueId(), menuCreeper());
        assertFalse(second.hasAI());
        click(player, 2);
        assertEquals(second.getUniqueId(), menuCreeper());
        // Removed while queued, so the "yes" on second moves the menu straight to behind; the last
        // "yes" leaves nothing pending.
        vanished.remove();
        click(player, 6);
        assertEquals(behind.getUniqueId(), menuCreeper());
        click(player, 6);
        assertNull(player.getOpenInventory());
        assertFalse(plugin.hasPending(player));
    }

    @Test
    void noWalksAwayByPathfindingThenFireworks() {
        // After "no" the creeper has its AI back and walks off; within 60 ticks it is past x 9.5
        // and removed, with two creeper fireworks and no explosion.
        Creeper creeper = decide(3, 0, 2);
        assertTrue(creeper.hasAI());
        tick(60);
        assertFalse(creeper.isValid());
        assertTrue(creeper.getLocation().getX() > 9.5);
        assertEquals(2, world.getRecord().stream().filter(line -> line.contains("type=CREEPER")).count());
        assertEquals(0, recorded("explosion"));
        assertTrue(plugin.getWalkingAway().isEmpty());
    }

    @Test
    void noWithAWallInTheWayMovesStepByStep() {
        // A stone wall at x 5 over z -2 to 2, at feet height, blocks the straight path along +x,
        // so the creeper keeps its AI off. The server walks only mobs with AI, so the plug-in's
        // own tasks must carry it away within 201 ticks.
        for (int z = -2; z <= 2; z++) {
            world.setType(5, 1, z, Material.STONE);
        }
        Creeper creeper = decide(3, 0, 2);
        assertFalse(creeper.hasAI());
        tick(201);
        assertFalse(creeper.isValid());
        assertTrue(creeper.getLocation().getX() > 9.5);
        assertEquals(2, recorded("firework"));
    }

    @Test
    void noOnThePlayersSpotWalksAlongPlusX() {
        // At distance 0 there is no direction away from the player; the creeper is expected to go
        // along +x past x 6.5.
        Creeper creeper = decide(0, 0, 2);
        tick(60);
        assertFalse(creeper.isValid());
        assertTrue(creeper.getLocation().getX() > 6.5);
        assertEquals(2, recorded("firework"));
    }

    @Test
    void yesExplodesWithPowerThree() {
        Creeper creeper = decide(3, 0, 6);
        assertEquals(List.of("explosion of power 3.0 at (3.0, 1.0, 0.0)"), world.getRecord());
        assertFalse(creeper.isValid());
        assertNull(player.getOpenInventory());
    }

    @Test
    void closingPromptsAndReopens() {
        Creeper first = creeper(3, 0);
        Creeper second = creeper(0, 3);
        Creeper third = creeper(-3, 0);
        Creeper fourth = creeper(0, -3);
        target(first);
        target(second);
        target(third);
        target(fourth);
        // Closing with four creepers waiting sends one reminder, and the next tick reopens the
        // menu for the first. Each reopen skips creepers removed meanwhile, so the menu goes to
        // second and then straight to fourth.
        player.closeInventory();
        assertEquals(List.of(text("&c请选择苦力怕的命运！")), player.getMessages());
        assertNull(player.getOpenInventory());
        tick(1);
        assertEquals(first.getUniqueId(), menuCreeper());
        player.closeInventory();
        first.remove();
        tick(1);
        assertEquals(second.getUniqueId(), menuCreeper());
        player.closeInventory();
        second.remove();
        third.remove();
        tick(1);
        assertEquals(fourth.getUniqueId(), menuCreeper());
    }

    @Test
    void clicksThatDecideNothing() {
        Creeper creeper = creeper(3, 0);
        target(creeper);
        Player other = world.spawn(new Location(world, 1, 1, 1), Player.class);
        // A click from a player without this menu is left alone. Slot 20, past the nine slots, and
        // empty slot 0 are cancelled but decide nothing, so the creeper stays pending and frozen.
        assertFalse(click(other, 2).isCancelled());
        assertTrue(click(player, 20).isCancelled());
        assertTrue(click(player, 0).isCancelled());
        assertEquals(creeper.getUniqueId(), plugin.peekPendingCreeper(player));
        assertFalse(creeper.hasAI());
        assertTrue(world.getRecord().isEmpty());
    }

    @Test
    void playerQuitExplodesWaitingCreepersAndEndsTracking() {
        Creeper first = creeper(3, 0);
        Creeper second = creeper(0, 3);
        target(first);
        target(second);
        target(creeper(10, 0));
        // Removed before the quit event; both waiting creepers explode with power 3, and the one
        // 10 blocks away leaves tracking.
        player.remove();
        call(new PlayerQuitEvent(player));
        assertEquals(2, recorded("explosion of power 3.0"));
        assertFalse(first.isValid() || second.isValid());
        assertTrue(plugin.getTrackedCreeper().isEmpty());
    }

    @Test
    void explosionRule() {
        Creeper waiting = creeper(0, 3);
        Creeper walking = creeper(3, 0);
        Creeper other = creeper(-10, 0);
        Creeper allowed = creeper(-10, 5);
        target(walking);
        target(waiting);
        click(player, 2);
        // Explosions of waiting and walking-away creepers are cancelled and both creepers stay.
        // Another creeper's explosion is cancelled and that creeper is removed. An id in
        // ignoreExplosion lets one explosion through, and a second one is cancelled.
        assertTrue(call(new EntityExplodeEvent(waiting)).isCancelled());
        assertTrue(call(new EntityExplodeEvent(walking)).isCancelled());
        assertTrue(waiting.isValid() && walking.isValid());
        assertTrue(call(new EntityExplodeEvent(other)).isCancelled());
        assertFalse(other.isValid());
        plugin.getIgnoreExplosion().add(allowed.getUniqueId());
        assertFalse(call(new EntityExplodeEvent(allowed)).isCancelled());
        assertTrue(call(new EntityExplodeEvent(allowed)).isCancelled());
    }

    @Test
    void retargetRule() {
        Creeper walking = creeper(3, 0);
        Creeper waiting = creeper(0, 3);
        // walking gets the menu first, so the "no" sends it away and the menu passes to waiting.
        target(walking);
        target(waiting);
        click(player, 2);
        walking.setTarget(player);
        // Targeting again is cancelled for both creepers: the walking one loses its target, and
        // the waiting one, given back its AI and radius, is frozen again.
        assertTrue(target(walking).isCancelled());
        assertNull(walking.getTarget());
        waiting.setAI(true);
        waiting.setExplosionRadius(3);
        assertTrue(target(waiting).isCancelled());
        assertFalse(waiting.hasAI());
        assertEquals(0, waiting.getExplosionRadius());
    }

    @Test
    void disableExplodesWaitingCreepersAndClearsState() {
        Creeper first = creeper(3, 0);
        Creeper second = creeper(0, 3);
        target(first);
        target(second);
        // Disabling explodes both waiting creepers with power 3, empties the pending collections
        // and logs the disable line last.
        server.getPluginManager().disablePlugin(plugin);
        assertEquals(2, recorded("explosion of power 3.0"));
        assertFalse(first.isValid() || second.isValid());
        assertTrue(plugin.getPendingSelections().isEmpty() && plugin.getPendingCreeper().isEmpty());
        assertEquals("XCreeper 插件已禁用", LOG.get(LOG.size() - 1));
    }
}
