/*
 * Holds the plugin's shared creeper state and registers the listener that reads and changes it
 * through these getters and queue helpers. A frozen creeper sits both in the global pending set
 * and in the queue of the player who must decide its fate. Afterwards it is either marked as
 * walking away or briefly marked so its explosion is let through. On shutdown, creepers still
 * queued are detonated and all state is cleared.
 */
package com.cyrelin.xcreeper;

import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.Map;
import java.util.Queue;
import java.util.Set;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Creeper;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

public class XCreeper extends JavaPlugin {

    private static XCreeper instance;
    private final Set<UUID> ignoreExplosion = new HashSet<>();
    private final Set<UUID> walkingAway = new HashSet<>();
    private final Set<UUID> pendingCreeper = new HashSet<>();
    /**
     * Per-player FIFO of frozen creepers awaiting a choice; the head is the one whose menu is
     * shown.
     */
    private final Map<UUID, Queue<UUID>> pendingSelections = new HashMap<>();
    /**
     * Creeper UUID to the UUID of the player a distance-tracking timer is watching it for, so one
     * player per creeper.
     */
    private final Map<UUID, UUID> trackedCreeper = new HashMap<>();
    private FileConfiguration config;

    @Override
    public void onEnable() {
        instance = this;
        saveDefaultConfig();
        reloadConfig();
        config = getConfig();
        // 将 config 传递给监听器
        getServer().getPluginManager().registerEvents(new XCreeperListener(this, config), this);
        getLogger().info("XCreeper 插件已启用 - 已加载所有配置");
    }

    @Override
    public void onDisable() {
        // Each queued creeper that is still loaded is re-armed and exploded with power 3, fire and
        // block damage, the same outcome as a 'yes', before the state is cleared.
        for (Map.Entry<UUID, Queue<UUID>> entry : pendingSelections.entrySet()) {
            Queue<UUID> queue = entry.getValue();
            while (queue != null && !queue.isEmpty()) {
                UUID creeperId = queue.poll();
                Creeper creeper = (Creeper) Bukkit.getEntity(creeperId);
                if (creeper != null && creeper.isValid()) {
                    creeper.setAI(true);
                    creeper.setInvulnerable(false);
                    creeper.setExplosionRadius(3);
                    creeper.getWorld().createExplosion(creeper.getLocation(), 3, true, true);
                    creeper.remove();
                }
            }
        }
        pendingSelections.clear();
        walkingAway.clear();
        pendingCreeper.clear();
        ignoreExplosion.clear();
        trackedCreeper.clear();
        getLogger().info("XCreeper 插件已禁用");
    }

    public static XCreeper getInstance() {
        return instance;
    }

    public Set<UUID> getIgnoreExplosion() {
        return ignoreExplosion;
    }

    public Set<UUID> getWalkingAway() {
        return walkingAway;
    }

    public Set<UUID> getPendingCreeper() {
        return pendingCreeper;
    }

    public Map<UUID, Queue<UUID>> getPendingSelections() {
        return pendingSelections;
    }

    public Map<UUID, UUID> getTrackedCreeper() {
        return trackedCreeper;
    }

    public void addPendingCreeper(Player player, UUID creeperId) {
        pendingSelections.computeIfAbsent(player.getUniqueId(), k -> new LinkedList<>()).add(creeperId);
    }

    public UUID peekPendingCreeper(Player player) {
        Queue<UUID> queue = pendingSelections.get(player.getUniqueId());
        return queue == null ? null : queue.peek();
    }

    /**
     * Removes the first match anywhere in the queue, not only the head, and drops an emptied queue
     * so hasPending and the map stay in step.
     */
    public void removePendingCreeper(Player player, UUID creeperId) {
        Queue<UUID> queue = pendingSelections.get(player.getUniqueId());
        if (queue != null) {
            queue.remove(creeperId);
            if (queue.isEmpty()) {
                pendingSelections.remove(player.getUniqueId());
            }
        }
    }

    public boolean hasPending(Player player) {
        Queue<UUID> queue = pendingSelections.get(player.getUniqueId());
        return queue != null && !queue.isEmpty();
    }
}
