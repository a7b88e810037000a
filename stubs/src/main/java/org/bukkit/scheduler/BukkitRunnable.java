// Stand-in for the Minecraft server API's BukkitRunnable: a task that the server runs later, counted in
// ticks of 50 milliseconds.
package org.bukkit.scheduler;

import java.util.Timer;
import java.util.TimerTask;

import org.bukkit.plugin.Plugin;

public abstract class BukkitRunnable implements Runnable {
    private static final Timer TIMER = new Timer(true);

    public void runTaskLater(Plugin plugin, long delay) {
        // Runs on a timer thread here, not on Bukkit's main server thread.
        TIMER.schedule(new TimerTask() {
            @Override
            public void run() {
                BukkitRunnable.this.run();
            }
        }, delay * 50);
    }
}
