// Stand-in for Paper's org.bukkit.Material: the block and item types the plug-in and host use.
package org.bukkit;

public enum Material {
    AIR,
    STONE,
    WHITE_STAINED_GLASS_PANE,
    RED_STAINED_GLASS_PANE
}
