// Stand-in for Paper's org.bukkit.Sound: the sounds the plug-in plays.
package org.bukkit;

public enum Sound {
    ENTITY_FIREWORK_ROCKET_BLAST,
    ENTITY_FIREWORK_ROCKET_TWINKLE
}
