// Stand-in for Paper's org.bukkit.Particle: the particle kinds the plug-in shows.
package org.bukkit;

public enum Particle {
    DUST,
    FIREWORK;

    public record DustOptions(Color color, float size) {
    }
}
