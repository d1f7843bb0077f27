// Stand-in for Paper's org.bukkit.scheduler.BukkitRunnable: a task the stand-in server runs on its ticks.
package org.bukkit.scheduler;

import org.bukkit.plugin.java.JavaPlugin;

public abstract class BukkitRunnable implements Runnable {

    private long wait;
    private long period;
    private boolean cancelled;

    public void runTaskTimer(JavaPlugin plugin, long delay, long period) {
        this.wait = delay;
        this.period = period;
        plugin.getServer().schedule(this);
    }

    public void runTaskLater(JavaPlugin plugin, long delay) {
        runTaskTimer(plugin, delay, 0);
    }

    public void cancel() {
        // Works before scheduling; Paper throws IllegalStateException then.
        cancelled = true;
    }

    // One server tick; a delay of 0 or 1 runs on the next tick. Answers whether the task stays scheduled.
    public boolean tick() {
        if (!cancelled && --wait <= 0) {
            run();
            wait = period;
            return period > 0 && !cancelled;
        }
        return !cancelled;
    }
}
