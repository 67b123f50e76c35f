package org.bukkit;

/**
 * Stand-in for the Bukkit API: a few materials with the game's own ids.
 */
public enum Material {
	AIR(0), STONE(1), DIRT(3), HUGE_MUSHROOM_1(99), HUGE_MUSHROOM_2(100), STICK(280);

	private final int id;

	Material(int id) {
		this.id = id;
	}

	public int getId() {
		return id;
	}

	public boolean isBlock() {
		return id < 256;
	}

	public static Material getMaterial(int id) {
		for (Material material : values()) {
			if (material.id == id) {
				return material;
			}
		}
		return null;
	}
}
