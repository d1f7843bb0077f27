// Stand-in for Paper's org.bukkit.World: blocks, entities, and a record of explosions, particles, sounds and fireworks.
package org.bukkit;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.block.Block;
import org.bukkit.entity.Entity;

public class World {

    private final Map<List<Integer>, Material> blocks = new HashMap<>();
    private final List<Entity> entities = new ArrayList<>();
    private final List<String> record = new ArrayList<>();

    public void setType(int x, int y, int z, Material type) {
        blocks.put(List.of(x, y, z), type);
    }

    public Block getBlockAt(int x, int y, int z) {
        return new Block(blocks.getOrDefault(List.of(x, y, z), Material.AIR));
    }

    public List<Entity> getEntities() {
        return entities;
    }

    public List<String> getRecord() {
        return record;
    }

    /**
     * Only records a line; Bukkit damages nearby entities and may break blocks or set fire.
     */
    public void createExplosion(Location loc, float power, boolean setFire, boolean breakBlocks) {
        record.add("explosion of power " + power + " at " + loc);
    }

    public <T extends Entity> T spawn(Location loc, Class<T> type) {
        try {
            T entity = type.getDeclaredConstructor().newInstance();
            entity.teleport(loc);
            entities.add(entity);
            return entity;
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("cannot spawn " + type, e);
        }
    }

    public void spawnParticle(Particle particle, Location loc, int count, double offsetX, double offsetY,
                              double offsetZ, double extra) {
        spawnParticle(particle, loc, count, offsetX, offsetY, offsetZ, extra, null);
    }

    /**
     * Only records kind and count; Bukkit shows the particles to players.
     */
    public <T> void spawnParticle(Particle particle, Location loc, int count, double offsetX, double offsetY,
                                  double offsetZ, double extra, T data) {
        record.add("particle " + particle + ", count " + count);
    }

    public void playSound(Location loc, Sound sound, float volume, float pitch) {
        record.add("sound " + sound);
    }
}
