// Stand-in for Paper's org.bukkit.event.inventory.InventoryCloseEvent: a player's menu was closed.
package org.bukkit.event.inventory;

import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.inventory.Inventory;

public class InventoryCloseEvent extends Event {

    private final Player player;
    private final Inventory inventory;

    /**
     * Paper builds this from an InventoryView, not a bare inventory.
     */
    public InventoryCloseEvent(Player player, Inventory inventory) {
        this.player = player;
        this.inventory = inventory;
    }

    public Entity getPlayer() {
        return player;
    }

    public Inventory getInventory() {
        return inventory;
    }
}
