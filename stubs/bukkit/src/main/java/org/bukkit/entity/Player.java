package org.bukkit.entity;

import java.io.PrintStream;
import java.util.HashSet;

import org.bukkit.block.Block;
import org.bukkit.command.CommandSender;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;

/**
 * Stand-in for the Bukkit API: the stand-in server's one online player, named Player. The server
 * sets op, the item in hand and the block looked at; messages are printed.
 */
public class Player implements CommandSender {
	public boolean op = true;
	public ItemStack hand = new ItemStack(0, 1);
	public Block target;
	private final PlayerInventory inventory = new PlayerInventory();
	private final PrintStream out;

	public Player(PrintStream out) {
		this.out = out;
	}

	@Override
	public void sendMessage(String message) {
		out.println("[to player] " + message);
	}

	public String getName() {
		return "Player";
	}

	public boolean hasPermission(String name) {
		return op;
	}

	public ItemStack getItemInHand() {
		return hand;
	}

	public PlayerInventory getInventory() {
		return inventory;
	}

	public void updateInventory() {
	}

	public Block getTargetBlock(HashSet<Byte> transparent, int maxDistance) {
		return target;
	}
}
