// Stand-in for Paper's org.bukkit.entity.Entity: an entity with an id and a place in a world.
package org.bukkit.entity;

import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.World;

public class Entity {

    private final UUID uniqueId = UUID.randomUUID();
    private Location location;
    private boolean valid = true;

    public UUID getUniqueId() {
        return uniqueId;
    }

    public Location getLocation() {
        return location.clone();
    }

    public World getWorld() {
        return location.getWorld();
    }

    public boolean isValid() {
        return valid;
    }

    public void remove() {
        valid = false;
        getWorld().getEntities().remove(this);
    }

    public void teleport(Location loc) {
        location = loc.clone();
    }

    // The stand-in keeps no facing.
    public void setRotation(float yaw, float pitch) {
    }
}
