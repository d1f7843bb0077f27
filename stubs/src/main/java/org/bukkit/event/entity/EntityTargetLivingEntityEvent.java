// Stand-in for Paper's org.bukkit.event.entity.EntityTargetLivingEntityEvent: an entity targets another.
package org.bukkit.event.entity;

import org.bukkit.entity.Entity;
import org.bukkit.event.Event;

public class EntityTargetLivingEntityEvent extends Event {

    private final Entity entity;
    /**
     * Final here, unlike Paper, where setTarget can change it.
     */
    private final Entity target;

    public EntityTargetLivingEntityEvent(Entity entity, Entity target) {
        this.entity = entity;
        this.target = target;
    }

    public Entity getEntity() {
        return entity;
    }

    public Entity getTarget() {
        return target;
    }
}
