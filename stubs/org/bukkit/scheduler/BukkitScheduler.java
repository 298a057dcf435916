// Stand-in for Bukkit's scheduler: one thread is the server's, another runs the asynchronous tasks.
package org.bukkit.scheduler;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.bukkit.plugin.Plugin;

public class BukkitScheduler {

	public final ScheduledExecutorService main = Executors.newSingleThreadScheduledExecutor();
	public final ExecutorService async = Executors.newSingleThreadExecutor();

	public void runTaskAsynchronously(Plugin plugin, Runnable task) {
		// One thread, in order; Bukkit runs these in a pool.
		async.execute(task);
	}

	// delay and period in ticks of 1/20 s
	public void runTaskTimer(Plugin plugin, Runnable task, long delay, long period) {
		main.scheduleAtFixedRate(task, delay * 50, period * 50, TimeUnit.MILLISECONDS);
	}
}
