/*
 * Holds one player's binding: the material that triggers it, the mushroom block type to place, and
 * the data value to apply.
 */
package me.xa112.mushroomedit;

import org.bukkit.Material;
import org.bukkit.entity.Player;

public class MushroomItem {
	Player MushroomPlayerItem;
	Material MushroomMaterialItem;
	int MushroomDataItem;
	Material MushroomBlockItem;

	public MushroomItem(Player player, Material material, int datab,
			Material mBlock) {
		MushroomMaterialItem = material;
		MushroomPlayerItem = player;
		MushroomDataItem = datab;
		MushroomBlockItem = mBlock;
	}
}
