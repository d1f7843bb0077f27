// Example, not part of Paper's API: the stand-in server loads the built XCreeper jar and plays one round.
package example;

import java.io.File;
import java.io.IOException;
import java.util.List;

import net.kyori.adventure.text.serializer.legacy.LegacyComponentSerializer;
import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.entity.Creeper;
import org.bukkit.entity.Player;
import org.bukkit.event.entity.EntityTargetLivingEntityEvent;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.plugin.java.JavaPlugin;

public class ExampleServer {

    private static final LegacyComponentSerializer TEXT = LegacyComponentSerializer.legacyAmpersand();

    public static void main(String[] args) throws IOException {
        Server server = new Server();
        Bukkit.setServer(server);
        World world = new World();
        server.getWorlds().add(world);
        for (int x = -20; x <= 20; x++) {
            for (int z = -20; z <= 20; z++) {
                world.setType(x, 0, z, Material.STONE);
            }
        }
        JavaPlugin plugin = server.getPluginManager().loadPlugin(new File(args.length > 0 ? args[0] : "target/xcreeper-1.0.jar"));
        server.getPluginManager().enablePlugin(plugin);

        Player player = world.spawn(new Location(world, 0, 1, 0), Player.class);
        Creeper spared = world.spawn(new Location(world, 3, 1, 0), Creeper.class);
        Creeper blown = world.spawn(new Location(world, 0, 1, -3), Creeper.class);
        for (Creeper creeper : List.of(spared, blown)) {
            EntityTargetLivingEntityEvent target = new EntityTargetLivingEntityEvent(creeper, player);
            server.getPluginManager().callEvent(target);
            System.out.println("creeper at " + creeper.getLocation() + " targets the player: cancelled " + target.isCancelled()
                    + ", AI " + creeper.hasAI() + ", explosion radius " + creeper.getExplosionRadius());
        }

        click(server, player, 2, "\"no\" for the creeper at " + spared.getLocation());
        click(server, player, 6, "\"yes\" for the creeper at " + blown.getLocation());
        int ticks = 0;
        while (spared.isValid() && ticks < 400) {
            server.tick();
            ticks++;
        }
        System.out.println("after " + ticks + " ticks the world recorded:");
        List<String> record = world.getRecord();
        for (int i = 0, j; i < record.size(); i = j) {
            for (j = i; j < record.size() && record.get(j).equals(record.get(i)); j++) {
            }
            System.out.println("  " + record.get(i) + (j - i > 1 ? " (" + (j - i) + " times)" : ""));
        }
        System.out.println("spared creeper remains: " + spared.isValid() + ", blown creeper remains: " + blown.isValid());
        server.getPluginManager().disablePlugin(plugin);
    }

    private static void click(Server server, Player player, int slot, String choice) {
        Inventory menu = player.getOpenInventory();
        System.out.println("menu \"" + TEXT.serialize(menu.getTitle()) + "\":");
        for (int i = 0; i < menu.getSize(); i++) {
            if (menu.getItem(i) != null) {
                System.out.println("  slot " + i + ": " + menu.getItem(i).getType() + " \""
                        + TEXT.serialize(menu.getItem(i).getItemMeta().displayName()) + "\"");
            }
        }
        System.out.println("clicking slot " + slot + ": " + choice);
        server.getPluginManager().callEvent(new InventoryClickEvent(player, menu, slot));
    }
}
