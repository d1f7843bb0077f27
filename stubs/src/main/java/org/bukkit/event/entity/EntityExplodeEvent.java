// Stand-in for Paper's org.bukkit.event.entity.EntityExplodeEvent: an entity is about to explode.
package org.bukkit.event.entity;

import org.bukkit.entity.Entity;
import org.bukkit.event.Event;

/**
 * Unlike Paper's, this event cannot be cancelled and carries no block list.
 */
public class EntityExplodeEvent extends Event {

    private final Entity entity;

    public EntityExplodeEvent(Entity entity) {
        this.entity = entity;
    }

    public Entity getEntity() {
        return entity;
    }
}
