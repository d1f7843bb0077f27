/*
 * Turns a creeper's attack on a player into a menu choice. A creeper targeting a player within the
 * trigger distance is frozen, disarmed and queued for that player, while a farther one is polled
 * every 5 ticks until it comes in range. The head of the player's queue is shown in a nine-slot
 * menu, where 'no' walks the creeper away and replaces it with fireworks and 'yes' detonates it.
 * Closing without choosing reopens the menu, quitting detonates every queued creeper, and creeper
 * explosions not let through are cancelled and the creeper removed.
 */
package com.cyrelin.xcreeper;

import java.util.Queue;
import java.util.UUID;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.serializer.legacy.LegacyComponentSerializer;

import org.bukkit.Bukkit;
import org.bukkit.Color;
import org.bukkit.FireworkEffect;
import org.bukkit.Material;
import org.bukkit.Particle;
import org.bukkit.Sound;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Creeper;
import org.bukkit.entity.Firework;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityExplodeEvent;
import org.bukkit.event.entity.EntityTargetLivingEntityEvent;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.FireworkMeta;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.scheduler.BukkitRunnable;

public class XCreeperListener implements Listener {

    private final XCreeper plugin;
    // 配置项
    private final Component guiTitle;
    /**
     * Matched against the clicked item's display name to tell the buttons apart; since 'no' is
     * tested first, configuring both to the same text makes every click a 'no'.
     */
    private final Component buttonNo;
    private final Component buttonYes;
    private final Component choosePrompt;
    /**
     * In blocks, as measured by Location.distance; a creeper at exactly this distance is
     * intercepted, since only a larger distance defers it.
     */
    private final double triggerDistance;
    private final LegacyComponentSerializer serializer = LegacyComponentSerializer.legacyAmpersand();

    public XCreeperListener(XCreeper plugin, FileConfiguration config) {
        this.plugin = plugin;
        // 从配置文件读取消息
        guiTitle = serializer.deserialize(config.getString("gui-title", "&6苦力怕：今天我是否能爆炸？"));
        buttonNo = serializer.deserialize(config.getString("button-no", "&a今天不行"));
        buttonYes = serializer.deserialize(config.getString("button-yes", "&c可以，你炸吧"));
        choosePrompt = serializer.deserialize(config.getString("choose-prompt", "&c请选择苦力怕的命运！"));
        triggerDistance = config.getDouble("trigger-distance", 5.0);
    }

    // ---------- 阶段一：尝试拦截苦力怕的攻击 ----------
    @EventHandler(priority = EventPriority.HIGHEST)
    public void onTarget(EntityTargetLivingEntityEvent event) {
        if (!(event.getEntity() instanceof Creeper creeper)) return;
        if (!(event.getTarget() instanceof Player player)) return;
        if (!player.isOnline()) return;

        UUID creeperId = creeper.getUniqueId();

        // A creeper walking away after a 'no' has every new target cancelled and cleared so it
        // keeps heading off.
        if (plugin.getWalkingAway().contains(creeperId)) {
            event.setCancelled(true);
            creeper.setTarget(null);
            return;
        }

        // A creeper already queued or about to explode is cancelled and frozen again rather than
        // queued a second time.
        if (plugin.getPendingCreeper().contains(creeperId) || plugin.getIgnoreExplosion().contains(creeperId)) {
            event.setCancelled(true);
            creeper.setAI(false);
            creeper.setInvulnerable(true);
            creeper.setFuseTicks(0);
            creeper.setExplosionRadius(0);
            return;
        }

        // Out of range, the event stays uncancelled so the creeper keeps approaching, and a
        // tracker starts only when the mapping changes. Example: tracked for player A, retargeting
        // B overwrites the entry with B, A's timer sees the mismatch and stops, and B's timer
        // takes over.
        double dist = creeper.getLocation().distance(player.getLocation());
        if (dist > triggerDistance) {
            if (!player.getUniqueId().equals(plugin.getTrackedCreeper().get(creeperId))) {
                plugin.getTrackedCreeper().put(creeperId, player.getUniqueId());
                startTracking(creeperId, player);
            }
            return;
        }

        event.setCancelled(true);
        interceptAndShowGui(creeper, player);
    }

    /**
     * Polls every 5 ticks and stops once the mapping no longer names this player, the creeper is
     * gone, the player is offline, or the creeper is in range.
     */
    private void startTracking(UUID creeperId, Player player) {
        new BukkitRunnable() {
            @Override
            public void run() {
                // Stops once the creeper is no longer tracked for this player, as after a retarget
                // to another one, whose own timer then watches it.
                if (!player.getUniqueId().equals(plugin.getTrackedCreeper().get(creeperId))) {
                    cancel();
                    return;
                }
                Creeper creeper = (Creeper) Bukkit.getEntity(creeperId);
                if (creeper == null || !creeper.isValid()) {
                    plugin.getTrackedCreeper().remove(creeperId);
                    cancel();
                    return;
                }
                if (!player.isOnline()) {
                    plugin.getTrackedCreeper().remove(creeperId);
                    cancel();
                    return;
                }
                double dist = creeper.getLocation().distance(player.getLocation());
                // The mapping is dropped before intercepting, and the set checks skip a creeper
                // another path already took over, such as one that retargeted in range and was
                // queued directly.
                if (dist <= triggerDistance) {
                    plugin.getTrackedCreeper().remove(creeperId);
                    if (!plugin.getPendingCreeper().contains(creeperId)
                            && !plugin.getWalkingAway().contains(creeperId)
                            && !plugin.getIgnoreExplosion().contains(creeperId)) {
                        interceptAndShowGui(creeper, player);
                    }
                    cancel();
                }
            }
        }.runTaskTimer(plugin, 0L, 5L);
    }

    /**
     * Clearing the target and turning AI off stop the attack, and fuse and radius 0 keep it from
     * exploding while it waits. It joins both the global pending set, which onTarget and onExplode
     * check, and the player's queue.
     */
    private void interceptAndShowGui(Creeper creeper, Player player) {
        UUID creeperId = creeper.getUniqueId();
        creeper.setTarget(null);
        creeper.setAI(false);
        creeper.setInvulnerable(true);
        creeper.setFuseTicks(0);
        creeper.setExplosionRadius(0);
        plugin.getPendingCreeper().add(creeperId);
        plugin.addPendingCreeper(player, creeperId);
        // Only the queue head gets a menu now. Example: A is queued and shown; B arrives while A's
        // menu is open and waits second until the click on A opens B's menu.
        if (plugin.peekPendingCreeper(player) != null && plugin.peekPendingCreeper(player).equals(creeperId)) {
            openChoiceGui(player, creeper);
        }
    }

    /**
     * One-row menu whose holder names the creeper and player; the white pane in slot 2 is 'no' and
     * the red pane in slot 6 is 'yes'.
     */
    private void openChoiceGui(Player player, Creeper creeper) {
        Inventory inv = Bukkit.createInventory(
                new ChoiceHolder(creeper.getUniqueId(), player),
                9,
                guiTitle
        );

        ItemStack noItem = new ItemStack(Material.WHITE_STAINED_GLASS_PANE);
        ItemMeta noMeta = noItem.getItemMeta();
        noMeta.displayName(buttonNo);
        noItem.setItemMeta(noMeta);
        inv.setItem(2, noItem);

        ItemStack yesItem = new ItemStack(Material.RED_STAINED_GLASS_PANE);
        ItemMeta yesMeta = yesItem.getItemMeta();
        yesMeta.displayName(buttonYes);
        yesItem.setItemMeta(yesMeta);
        inv.setItem(6, yesItem);

        player.openInventory(inv);
    }

    // ---------- 阶段二：处理玩家的选择 ----------
    @EventHandler
    public void onInventoryClick(InventoryClickEvent event) {
        if (!(event.getWhoClicked() instanceof Player player)) return;

        Inventory inv = event.getInventory();
        if (!(inv.getHolder() instanceof ChoiceHolder holder)) return;

        if (!holder.getPlayer().equals(player)) return;

        // Cancelled before any other check, so no item moves even for clicks that are then
        // ignored.
        event.setCancelled(true);

        int slot = event.getRawSlot();
        // Raw slots 0 to 8 are the menu row; clicks in the player's own inventory below are
        // blocked but do nothing.
        if (slot < 0 || slot >= 9) return;

        ItemStack clicked = event.getCurrentItem();
        // Empty slots give null or AIR and leave the creeper queued with its menu open.
        if (clicked == null || clicked.getType() == Material.AIR) return;

        Component display = clicked.getItemMeta().displayName();
        if (display == null) return;

        // The creeper leaves the queue before closeInventory below, so onInventoryClose finds a
        // different head, or none, and does not reopen this menu.
        UUID creeperId = holder.getCreeperUUID();

        // 先从队列中移除当前苦力怕
        plugin.removePendingCreeper(player, creeperId);

        if (display.equals(buttonNo)) {
            handleNo(creeperId, player);
        } else if (display.equals(buttonYes)) {
            handleYes(creeperId);
        }

        player.closeInventory();

        // 如果队列中还有下一个苦力怕，打开其 GUI
        UUID next = plugin.peekPendingCreeper(player);
        // Heads whose creeper has despawned or died are dropped until a loaded one is found; if
        // none remain, no menu is opened.
        while (next != null) {
            Creeper nextCreeper = (Creeper) Bukkit.getEntity(next);
            if (nextCreeper != null && nextCreeper.isValid()) {
                openChoiceGui(player, nextCreeper);
                break;
            } else {
                // 下一只苦力怕已消失，清理并继续
                plugin.removePendingCreeper(player, next);
                next = plugin.peekPendingCreeper(player);
            }
        }
    }

    // ---------- 阶段二：防止玩家直接关闭 GUI ----------
    @EventHandler
    public void onInventoryClose(InventoryCloseEvent event) {
        if (!(event.getPlayer() instanceof Player player)) return;

        Inventory inv = event.getInventory();
        // Reopening applies only when the closed menu's creeper is still the queue head, that is,
        // the player closed it without choosing.
        if (!(inv.getHolder() instanceof ChoiceHolder holder)) return;

        // 只有当前选择的苦力怕等于队列头部时，才重新打开
        if (plugin.hasPending(player)) {
            UUID current = plugin.peekPendingCreeper(player);
            if (current != null && current.equals(holder.getCreeperUUID())) {
                player.sendMessage(choosePrompt);
                // Reopened one tick later, outside the close event, and rechecked then because a
                // click, quit or despawn may have changed the queue meanwhile.
                new BukkitRunnable() {
                    @Override
                    public void run() {
                        if (plugin.hasPending(player)) {
                            UUID stillCurrent = plugin.peekPendingCreeper(player);
                            if (stillCurrent != null && stillCurrent.equals(holder.getCreeperUUID())) {
                                Creeper creeper = (Creeper) Bukkit.getEntity(stillCurrent);
                                if (creeper != null && creeper.isValid()) {
                                    openChoiceGui(player, creeper);
                                } else {
                                    // 苦力怕已失效，移除并检查下一个
                                    plugin.removePendingCreeper(player, stillCurrent);
                                    // Skips vanished creepers the same way as after a click to
                                    // reach the next valid head.
                                    UUID next = plugin.peekPendingCreeper(player);
                                    while (next != null) {
                                        Creeper nextCreeper = (Creeper) Bukkit.getEntity(next);
                                        if (nextCreeper != null && nextCreeper.isValid()) {
                                            openChoiceGui(player, nextCreeper);
                                            break;
                                        } else {
                                            plugin.removePendingCreeper(player, next);
                                            next = plugin.peekPendingCreeper(player);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }.runTaskLater(plugin, 1L);
            }
        }
    }

    // ---------- 玩家离线时自动处理（爆炸）----------
    @EventHandler
    public void onPlayerQuit(PlayerQuitEvent event) {
        Player player = event.getPlayer();
        UUID playerId = player.getUniqueId();
        // Every queued creeper is detonated in queue order as if 'yes' had been chosen; poll
        // drains the queue because handleYes does not touch it.
        if (plugin.hasPending(player)) {
            Queue<UUID> queue = plugin.getPendingSelections().get(playerId);
            while (queue != null && !queue.isEmpty()) {
                UUID creeperId = queue.poll();
                handleYes(creeperId);
            }
            plugin.getPendingSelections().remove(playerId);
        }
        // With this player's tracking entries gone, their timers read a null mapping and cancel on
        // their next run.
        plugin.getTrackedCreeper().entrySet().removeIf(entry -> entry.getValue().equals(playerId));
    }

    // ---------- 拦截苦力怕的爆炸（被放行的除外）----------
    @EventHandler(priority = EventPriority.LOWEST)
    public void onExplode(EntityExplodeEvent event) {
        if (!(event.getEntity() instanceof Creeper creeper)) return;

        UUID uuid = creeper.getUniqueId();
        creeper.setExplosionRadius(0);
        creeper.setFuseTicks(0);

        // Walking-away and queued creepers survive with the explosion cancelled; a creeper marked
        // to ignore has its one explosion allowed and the mark consumed.
        if (plugin.getWalkingAway().contains(uuid) || plugin.getPendingCreeper().contains(uuid)) {
            event.setCancelled(true);
            return;
        }

        if (plugin.getIgnoreExplosion().contains(uuid)) {
            plugin.getIgnoreExplosion().remove(uuid);
            return;
        }

        // Any other creeper explosion is cancelled and the creeper removed without damage, ending
        // its tracking too.
        event.setCancelled(true);
        creeper.remove();
        plugin.getTrackedCreeper().remove(uuid);
    }

    // ---------- 处理“今天不行” ----------
    private void handleNo(UUID creeperId, Player player) {
        // The creeper leaves the frozen state first; if it is already gone, only its bookkeeping
        // is cleared.
        plugin.getPendingCreeper().remove(creeperId);

        Creeper creeper = (Creeper) Bukkit.getEntity(creeperId);
        if (creeper == null || !creeper.isValid()) {
            plugin.getWalkingAway().remove(creeperId);
            plugin.getTrackedCreeper().remove(creeperId);
            return;
        }

        // Walks with AI on but invulnerable and disarmed; the walkingAway mark makes onTarget
        // refuse targets and onExplode cancel blasts.
        plugin.getWalkingAway().add(creeperId);

        creeper.setAI(true);
        creeper.setInvulnerable(true);
        creeper.setFuseTicks(0);
        creeper.setExplosionRadius(0);
        creeper.setTarget(null);

        // 计算目标位置
        org.bukkit.Location playerLoc = player.getLocation().clone();
        org.bukkit.Location creeperLoc = creeper.getLocation().clone();
        // Target lies 8 blocks from the creeper along the player-to-creeper direction. Example:
        // player (0,64,0) and creeper (3,64,4) give direction (3,0,4), length 5, unit (0.6,0,0.8),
        // target (7.8,64,10.4). A near-zero vector gets X set to 1 so normalize has a length to
        // divide by.
        org.bukkit.util.Vector direction = creeperLoc.toVector().subtract(playerLoc.toVector());
        if (direction.lengthSquared() < 0.001) {
            direction.setX(1);
        }
        org.bukkit.Location targetLoc = creeperLoc.clone().add(direction.normalize().multiply(8));

        // 调整目标高度，确保落在地面上
        while (targetLoc.getBlock().getType() == Material.AIR && targetLoc.getY() > 0) {
            targetLoc.subtract(0, 1, 0);
        }
        targetLoc.setY(targetLoc.getY() + 0.5);

        // 使用 Paper 原生寻路让苦力怕走向目标位置
        if (!creeper.getPathfinder().moveTo(targetLoc, 1.2)) {
            fallbackManualMove(creeper, creeperId, targetLoc);
            return;
        }

        // 监视原生寻路状态，超时或者到达后进行处理
        new BukkitRunnable() {
            int ticks = 0;

            @Override
            public void run() {
                ticks++;
                if (!creeper.isValid()) {
                    plugin.getWalkingAway().remove(creeperId);
                    plugin.getTrackedCreeper().remove(creeperId);
                    cancel();
                    return;
                }

                creeper.setFuseTicks(0);
                creeper.setExplosionRadius(0);
                if (creeper.getTarget() != null) {
                    creeper.setTarget(null);
                }

                double dist = creeper.getLocation().distance(targetLoc);
                // 判断是否到达目的地 (允许1.5米误差) 或已超时
                if (dist <= 1.5 || ticks >= 200) {

                    // 寻路结束，停掉AI
                    creeper.setAI(false);
                    // 放烟火
                    spawnFirework(creeper.getLocation());
                    // 移除苦力怕
                    creeper.remove();

                    plugin.getWalkingAway().remove(creeperId);
                    plugin.getTrackedCreeper().remove(creeperId);
                    cancel();
                }
            }
        }.runTaskTimer(plugin, 0L, 1L);
    }

    // ---------- 通过逐步传送手动移动苦力怕到目标位置 ----------
    private void manualMove(Creeper creeper, UUID creeperId, org.bukkit.Location targetLoc) {
        new BukkitRunnable() {
            int ticks = 0;
            final double speed = 0.3;

            @Override
            public void run() {
                ticks++;
                if (!creeper.isValid()) {
                    plugin.getWalkingAway().remove(creeperId);
                    plugin.getTrackedCreeper().remove(creeperId);
                    cancel();
                    return;
                }

                creeper.setFuseTicks(0);
                creeper.setExplosionRadius(0);
                if (creeper.getTarget() != null) {
                    creeper.setTarget(null);
                }

                // The distance check precedes the step, so normalize never runs on a zero vector.
                double dist = creeper.getLocation().distance(targetLoc);
                if (dist <= 0.5 || ticks >= 200) {
                    spawnFirework(creeper.getLocation());
                    creeper.remove();

                    plugin.getWalkingAway().remove(creeperId);
                    plugin.getTrackedCreeper().remove(creeperId);
                    cancel();
                    return;
                }

                org.bukkit.util.Vector move = targetLoc.toVector().subtract(creeper.getLocation().toVector()).normalize().multiply(speed);
                org.bukkit.Location newLoc = creeper.getLocation().add(move);

                // A step into a non-air block is lifted half a block; if the spot half a block
                // below is air, it drops to the first non-air block below and sits half a block
                // above it.
                if (newLoc.getBlock().getType() != Material.AIR) {
                    newLoc.add(0, 0.5, 0);
                }
                org.bukkit.Location feet = newLoc.clone().subtract(0, 0.5, 0);
                if (feet.getBlock().getType() == Material.AIR) {
                    while (feet.getBlock().getType() == Material.AIR && feet.getY() > 0) {
                        feet.subtract(0, 1, 0);
                    }
                    newLoc.setY(feet.getY() + 0.5);
                }

                creeper.teleport(newLoc);
                // Yaw 0 faces +Z and 90 faces -X; a step of (0.3,0,0) gives atan2(-0.3,0) = -90,
                // facing +X.
                float yaw = (float) Math.toDegrees(Math.atan2(-move.getX(), move.getZ()));
                creeper.setRotation(yaw, 0);
            }
        }.runTaskTimer(plugin, 0L, 1L);
    }

    // ---------- 关闭AI后手动移动 ----------
    private void fallbackManualMove(Creeper creeper, UUID creeperId, org.bukkit.Location targetLoc) {
        creeper.setAI(false);
        manualMove(creeper, creeperId, targetLoc);
    }

    // ---------- 处理“可以，你炸吧” ----------
    private void handleYes(UUID creeperId) {
        plugin.getPendingCreeper().remove(creeperId);

        Creeper creeper = (Creeper) Bukkit.getEntity(creeperId);
        if (creeper == null || !creeper.isValid()) {
            plugin.getTrackedCreeper().remove(creeperId);
            return;
        }

        creeper.setAI(true);
        creeper.setInvulnerable(false);
        creeper.setExplosionRadius(3);

        // The ignore mark covers only the explosion and removal, and the radius of 3 set just
        // above is read back as the explosion power, with fire and block breaking on.
        plugin.getIgnoreExplosion().add(creeperId);
        float power = creeper.getExplosionRadius();
        creeper.getWorld().createExplosion(creeper.getLocation(), power, true, true);

        creeper.remove();
        plugin.getIgnoreExplosion().remove(creeperId);
        plugin.getTrackedCreeper().remove(creeperId);
    }

    // ---------- 烟火效果工具方法 (含彩色粒子和苦力怕形状烟花) ----------
    private void spawnFirework(org.bukkit.Location loc) {
        org.bukkit.World world = loc.getWorld();
        if (world == null) return;

        // 先生成 Minecraft 自带的苦力怕形状烟花
        spawnCreeperFirework(loc);

        // 周围随机散布彩色粒子
        java.util.Random rand = new java.util.Random();
        for (int i = 0; i < 200; i++) {
            // Each dust particle lands at a random angle and 2 to 7 blocks away, since radius is 2
            // plus up to 5, in a random RGB colour at size 1.5.
            double theta = rand.nextDouble() * 2 * Math.PI;
            double phi = rand.nextDouble() * Math.PI;
            double radius = 2 + rand.nextDouble() * 5;
            double dx = radius * Math.sin(phi) * Math.cos(theta);
            double dy = radius * Math.sin(phi) * Math.sin(theta);
            double dz = radius * Math.cos(phi);
            Color color = Color.fromRGB(rand.nextInt(256), rand.nextInt(256), rand.nextInt(256));
            world.spawnParticle(
                    Particle.DUST,
                    loc.clone().add(dx, dy, dz),
                    1, 0, 0, 0, 0,
                    new Particle.DustOptions(color, 1.5f)
            );
        }
        world.spawnParticle(
                Particle.FIREWORK,
                loc,
                20,
                1, 1, 1,
                0.1
        );

        world.playSound(loc, Sound.ENTITY_FIREWORK_ROCKET_BLAST, 1.5f, 0.9f);
        world.playSound(loc, Sound.ENTITY_FIREWORK_ROCKET_TWINKLE, 1.5f, 1.2f);
    }

    // 自定义方法：生成苦力怕形状的游戏原生烟花
    private void spawnCreeperFirework(org.bukkit.Location loc) {
        org.bukkit.World world = loc.getWorld();
        if (world == null) return;

        // 在苦力怕位置上方生成烟花
        org.bukkit.Location fireLoc = loc.clone().add(0, 3.5, 0);

        Firework firework = world.spawn(fireLoc, Firework.class);
        FireworkEffect effect = FireworkEffect.builder()
                .withColor(Color.GREEN)
                .withFade(Color.LIME)
                .with(FireworkEffect.Type.CREEPER)
                .build();

        FireworkMeta meta = firework.getFireworkMeta();
        meta.addEffect(effect);
        firework.setFireworkMeta(meta);
        firework.detonate();

        Firework firework2 = world.spawn(fireLoc.clone().add(0, 0.5, 0), Firework.class);
        FireworkEffect effect2 = FireworkEffect.builder()
                .withColor(Color.YELLOW)
                .withFade(Color.ORANGE)
                .with(FireworkEffect.Type.CREEPER)
                .build();
        FireworkMeta meta2 = firework2.getFireworkMeta();
        meta2.addEffect(effect2);
        firework2.setFireworkMeta(meta2);
        firework2.detonate();
    }
}
