package org.bukkit.scheduler;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.plugin.java.JavaPlugin;

/**
 * Stand-in for the Bukkit API: the stand-in server's scheduler. Its tasks run on the thread that
 * calls tick, which stands for the server's main thread.
 */
public class BukkitScheduler {
	private record Task(JavaPlugin plugin, Runnable runnable, long first, long period) {
	}

	private final List<Task> tasks = new ArrayList<Task>();
	private long current;

	public int scheduleSyncRepeatingTask(JavaPlugin plugin, Runnable task, long delay, long period) {
		tasks.add(new Task(plugin, task, current + delay, period));
		return tasks.size();
	}

	public void cancelTasks(JavaPlugin plugin) {
		tasks.removeIf(task -> task.plugin() == plugin);
	}

	/** Advances the server by that many ticks and runs each task that falls due. */
	public void tick(long count) {
		for (long end = current + count; current < end;) {
			current++;
			for (Task task : new ArrayList<Task>(tasks)) {
				if (current >= task.first() && (current - task.first()) % task.period() == 0) {
					task.runnable().run();
				}
			}
		}
	}
}
