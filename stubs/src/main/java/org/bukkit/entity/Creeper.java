// Stand-in for Paper's org.bukkit.entity.Creeper: a mob with a target, AI, fuse and explosion radius.
package org.bukkit.entity;

import com.destroystokyo.paper.entity.Pathfinder;

public class Creeper extends Entity {

    private final Pathfinder pathfinder = new Pathfinder(this);
    private Entity target;
    private boolean ai = true;
    private boolean invulnerable;
    private int fuseTicks;
    private int explosionRadius = 3;

    public Entity getTarget() {
        return target;
    }

    public void setTarget(Entity target) {
        this.target = target;
    }

    public boolean hasAI() {
        return ai;
    }

    public void setAI(boolean ai) {
        this.ai = ai;
    }

    public boolean isInvulnerable() {
        return invulnerable;
    }

    public void setInvulnerable(boolean invulnerable) {
        this.invulnerable = invulnerable;
    }

    public int getFuseTicks() {
        return fuseTicks;
    }

    public void setFuseTicks(int fuseTicks) {
        this.fuseTicks = fuseTicks;
    }

    public int getExplosionRadius() {
        return explosionRadius;
    }

    /**
     * Accepts a negative radius, unlike Paper, which rejects it with an exception.
     */
    public void setExplosionRadius(int explosionRadius) {
        this.explosionRadius = explosionRadius;
    }

    public Pathfinder getPathfinder() {
        return pathfinder;
    }
}
