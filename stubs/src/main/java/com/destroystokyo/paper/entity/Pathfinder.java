// Stand-in for Paper's com.destroystokyo.paper.entity.Pathfinder: straight-line walking on flat ground.
package com.destroystokyo.paper.entity;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.entity.Creeper;

public class Pathfinder {

    private final Creeper mob;
    private Location destination;
    private double speed;

    public Pathfinder(Creeper mob) {
        this.mob = mob;
    }

    // No path when a solid block stands on the straight line at the mob's feet height.
    public boolean moveTo(Location loc, double speed) {
        Location at = mob.getLocation();
        double dx = loc.getX() - at.getX();
        double dz = loc.getZ() - at.getZ();
        double length = Math.hypot(dx, dz);
        // Any block but air blocks the line. Paper would search for a path around it.
        for (double d = 0; d < length; d += 0.1) {
            if (at.clone().add(dx * d / length, 0, dz * d / length).getBlock().getType() != Material.AIR) {
                return false;
            }
        }
        destination = loc.clone();
        this.speed = speed;
        return true;
    }

    // One tick of walking: 0.25 x speed blocks horizontally toward the destination.
    public void tick() {
        if (destination == null) {
            return;
        }
        Location at = mob.getLocation();
        double dx = destination.getX() - at.getX();
        double dz = destination.getZ() - at.getZ();
        double share = Math.min(1, 0.25 * speed / Math.hypot(dx, dz));
        mob.teleport(at.add(dx * share, 0, dz * share));
        if (share == 1) {
            destination = null;
        }
    }
}
