package org.bukkit.block;

import org.bukkit.Material;

/**
 * Stand-in for the Bukkit API: one block of the stand-in server's world, AIR until it is set.
 */
public class Block {
	private Material type = Material.AIR;
	private byte data;

	public int getTypeId() {
		return type.getId();
	}

	public void setType(Material type) {
		this.type = type;
	}

	public void setData(byte data) {
		this.data = data;
	}

	@Override
	public String toString() {
		return type + " data " + data;
	}
}
