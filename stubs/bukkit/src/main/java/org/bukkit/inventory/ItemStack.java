package org.bukkit.inventory;

import org.bukkit.Material;

/**
 * Stand-in for the Bukkit API: an amount of one material.
 */
public class ItemStack {
	private final Material type;
	private final int amount;

	public ItemStack(int typeId, int amount) {
		this.type = Material.getMaterial(typeId);
		this.amount = amount;
	}

	public Material getType() {
		return type;
	}

	public int getTypeId() {
		return type.getId();
	}

	@Override
	public String toString() {
		return amount + " " + type;
	}
}
