package org.bukkit.plugin;

import java.util.Map;

/**
 * Stand-in for the Bukkit API: a plug-in's plugin.yml.
 */
public class PluginDescriptionFile {
	private final Map<String, Object> yml;

	public PluginDescriptionFile(Map<String, Object> yml) {
		this.yml = yml;
	}

	public String getName() {
		return yml.get("name").toString();
	}

	public String getVersion() {
		return yml.get("version").toString();
	}
}
