// Stand-in for the Paper server and its API.
package org.bukkit.scheduler;

import org.bukkit.plugin.java.JavaPlugin;

public abstract class BukkitRunnable implements Runnable, BukkitTask {

    private long wait;
    private long period;
    private boolean cancelled;

    public BukkitTask runTaskTimer(JavaPlugin plugin, long delay, long period) {
        this.wait = delay;
        this.period = period;
        plugin.getServer().schedule(this);
        return this;
    }

    @Override
    public void cancel() { cancelled = true; }

    /** Called each tick; false once cancelled. */
    public boolean tick() {
        if (!cancelled && --wait < 0) {
            wait = period - 1;
            run();
        }
        return !cancelled;
    }
}
