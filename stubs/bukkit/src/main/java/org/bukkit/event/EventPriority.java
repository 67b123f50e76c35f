package org.bukkit.event;

/**
 * Stand-in for the Bukkit API: the priority that the plug-in names.
 */
public enum EventPriority {
	NORMAL
}
