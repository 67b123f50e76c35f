package org.bukkit.scheduler;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.plugin.java.JavaPlugin;

/**
 * Stand-in for the Bukkit API: the stand-in server's scheduler. Its tasks run on the thread that
 * calls tick, which stands for the server's main thread.
 */
public class BukkitScheduler {
	private final List<Object[]> tasks = new ArrayList<Object[]>();
	private long current;

	public int scheduleSyncRepeatingTask(JavaPlugin plugin, Runnable task, long delay, long period) {
		tasks.add(new Object[] { plugin, task, current + delay, period });
		return tasks.size();
	}

	public void cancelTasks(JavaPlugin plugin) {
		tasks.removeIf(task -> task[0] == plugin);
	}

	/** Advances the server by that many ticks and runs each task that falls due. */
	public void tick(long count) {
		for (long end = current + count; current < end;) {
			current++;
			for (Object[] task : new ArrayList<Object[]>(tasks)) {
				if ((long) task[2] == current) {
					task[2] = current + (long) task[3];
					((Runnable) task[1]).run();
				}
			}
		}
	}
}
