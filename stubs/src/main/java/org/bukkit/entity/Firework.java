// Stand-in for Paper's org.bukkit.entity.Firework: bursts into its effects, recorded by the world.
package org.bukkit.entity;

import org.bukkit.inventory.meta.FireworkMeta;

public class Firework extends Entity {

    private FireworkMeta meta = new FireworkMeta();

    public FireworkMeta getFireworkMeta() {
        return meta;
    }

    public void setFireworkMeta(FireworkMeta meta) {
        this.meta = meta;
    }

    public void detonate() {
        getWorld().getRecord().add("firework " + meta.getEffects());
        remove();
    }
}
