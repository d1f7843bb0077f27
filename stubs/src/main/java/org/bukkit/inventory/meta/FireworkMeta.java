// Stand-in for Paper's org.bukkit.inventory.meta.FireworkMeta: the effects a firework bursts into.
package org.bukkit.inventory.meta;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.FireworkEffect;

public class FireworkMeta extends ItemMeta {

    private final List<FireworkEffect> effects = new ArrayList<>();

    /**
     * Gives the live list; Paper gives an unmodifiable copy.
     */
    public List<FireworkEffect> getEffects() {
        return effects;
    }

    public void addEffect(FireworkEffect effect) {
        effects.add(effect);
    }
}
