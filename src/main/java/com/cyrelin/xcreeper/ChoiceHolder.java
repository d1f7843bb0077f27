/*
 * Marks an inventory as a creeper choice menu and records the creeper it decides and the player it
 * was opened for, so click and close handling can recognize it.
 */
package com.cyrelin.xcreeper;

import java.util.UUID;

import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;

public class ChoiceHolder implements InventoryHolder {

    private final UUID creeperUUID;
    private final Player player;

    public ChoiceHolder(UUID creeperUUID, Player player) {
        this.creeperUUID = creeperUUID;
        this.player = player;
    }

    public UUID getCreeperUUID() {
        return creeperUUID;
    }

    public Player getPlayer() {
        return player;
    }

    @Override
    public Inventory getInventory() {
        return null;
    }
}
