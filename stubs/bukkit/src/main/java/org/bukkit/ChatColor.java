package org.bukkit;

/**
 * Stand-in for the Bukkit API: the chat format codes that the plug-in uses.
 */
public enum ChatColor {
	AQUA('b'), BLUE('9'), BOLD('l'), DARK_GRAY('8'), GOLD('6'), RED('c'), RESET('r');

	private final char code;

	ChatColor(char code) {
		this.code = code;
	}

	@Override
	public String toString() {
		return "\u00a7" + code;
	}
}
