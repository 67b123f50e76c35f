package org.bukkit;

/**
 * Stand-in for the Bukkit API: static access to the stand-in server that runs.
 */
public final class Bukkit {
	static Server server;

	public static Server getServer() {
		return server;
	}
}
