// Stand-in for Paper's org.bukkit.Server: worlds, plug-ins and a game tick that runs tasks and moves mobs.
package org.bukkit;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.bukkit.entity.Creeper;
import org.bukkit.entity.Entity;
import org.bukkit.plugin.PluginManager;
import org.bukkit.scheduler.BukkitRunnable;

public class Server {

    private final PluginManager pluginManager = new PluginManager(this);
    private final List<World> worlds = new ArrayList<>();
    private final List<BukkitRunnable> tasks = new ArrayList<>();

    public PluginManager getPluginManager() {
        return pluginManager;
    }

    public List<World> getWorlds() {
        return worlds;
    }

    public Entity getEntity(UUID id) {
        for (World world : worlds) {
            for (Entity entity : world.getEntities()) {
                if (entity.getUniqueId().equals(id)) {
                    return entity;
                }
            }
        }
        return null;
    }

    public void schedule(BukkitRunnable task) {
        tasks.add(task);
    }

    // One game tick: due tasks run first, then each mob with AI on walks toward its path's end.
    public void tick() {
        for (BukkitRunnable task : new ArrayList<>(tasks)) {
            if (!task.tick()) {
                tasks.remove(task);
            }
        }
        for (World world : worlds) {
            for (Entity entity : world.getEntities()) {
                if (entity instanceof Creeper creeper && creeper.hasAI()) {
                    creeper.getPathfinder().tick();
                }
            }
        }
    }
}
