// Stand-in for Paper's org.bukkit.entity.Player: online while valid, with an open menu and received messages.
package org.bukkit.entity;

import java.util.ArrayList;
import java.util.List;

import net.kyori.adventure.text.Component;
import org.bukkit.Bukkit;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.inventory.Inventory;

public class Player extends Entity {

    private final List<Component> messages = new ArrayList<>();
    private Inventory openInventory;

    public boolean isOnline() {
        return isValid();
    }

    /**
     * Null when no menu is open, unlike Bukkit, which then gives a view of the player's own
     * inventory.
     */
    public Inventory getOpenInventory() {
        return openInventory;
    }

    public void openInventory(Inventory inventory) {
        openInventory = inventory;
    }

    public void closeInventory() {
        Inventory closed = openInventory;
        if (closed != null) {
            openInventory = null;
            Bukkit.getServer().getPluginManager().callEvent(new InventoryCloseEvent(this, closed));
        }
    }

    public List<Component> getMessages() {
        return messages;
    }

    public void sendMessage(Component message) {
        messages.add(message);
    }
}
