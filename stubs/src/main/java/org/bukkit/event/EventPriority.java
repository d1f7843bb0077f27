// Stand-in for Paper's org.bukkit.event.EventPriority: handlers run from LOWEST to HIGHEST.
package org.bukkit.event;

/**
 * Only three of Paper's six priorities; LOW, HIGH and MONITOR are missing.
 */
public enum EventPriority {
    LOWEST,
    NORMAL,
    HIGHEST
}
