// Stand-in for Paper's org.bukkit.event.Event: an event, with the cancelled flag that the cancellable ones use.
package org.bukkit.event;

public class Event {

    private boolean cancelled;

    public boolean isCancelled() {
        return cancelled;
    }

    public void setCancelled(boolean cancelled) {
        this.cancelled = cancelled;
    }
}
