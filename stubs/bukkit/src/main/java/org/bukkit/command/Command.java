package org.bukkit.command;

import org.bukkit.plugin.java.JavaPlugin;

/**
 * Stand-in for the Bukkit API: a command that a plug-in declares in its plugin.yml.
 */
public class Command {
	public final JavaPlugin plugin;

	public Command(JavaPlugin plugin) {
		this.plugin = plugin;
	}
}
