/*
 * Lets players place huge mushroom blocks with a chosen face texture, either by rewriting the
 * block they are looking at or by binding a held block so that placing it puts down a mushroom
 * block instead. onCommand routes each command and its alias to mushroomedit, MushroomBind or
 * MushroomUnbind. The edit and bind handlers both turn the side words into a block data value
 * through getSide. Bindings are kept in the shared mushroomitems list, and onBlockPlaceEvent
 * checks that list on every placement. onEnable writes a default config when none exists,
 * registers the listener, and runs the update check at once and then on a repeating timer.
 */
package me.xa112.mushroomedit;

import java.io.File;
import java.util.ArrayList;
import java.util.logging.Logger;

import org.apache.commons.lang.WordUtils;
import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.java.JavaPlugin;

public class MushroomEdit extends JavaPlugin implements Listener {
	public final Logger logger = Logger.getLogger("Minecraft");
	protected UpdateChecker updateChecker;
	/**
	 * Milliseconds between update checks: 600000 ms = 600 s, so one every 10 minutes. The server
	 * scheduler counts in ticks of 50 ms.
	 */
	int delay = 600000;
	ArrayList<MushroomItem> mushroomitems = new ArrayList<MushroomItem>();

	public void onDisable() {
		PluginDescriptionFile pdfFile = this.getDescription();
		// Cancels the repeating update check scheduled in onEnable, along with any other task this
		// plugin owns.
		this.getServer().getScheduler().cancelTasks(this);
		logger.info(pdfFile.getName() + " has been disabled.");
	}

	public void onEnable() {

		final File configFile = new File(this.getDataFolder() + File.separator
				+ "config.yml");
		// Defaults are written only when the file is absent, so an edited config.yml is never
		// overwritten.
		if (!configFile.exists()) {
			logger.info("Generating config.yml...");
			this.getConfig().addDefault("Update_Checker_Enabled", true);
			this.getConfig().options().copyDefaults(true);
			this.saveConfig();
			logger.info("Generated config.yml");

		}

		// Without this registration onBlockPlaceEvent would never be called and bindings would
		// have no effect.
		this.getServer().getPluginManager().registerEvents(this, this);
		// Runs the first check at startup, because the repeating task only fires after a full
		// interval.
		this.updateTimerFunction();

		// A synchronous task runs on the main server thread, where the server API may be used.
		Runnable taskPerformer = new Runnable() {
			public void run() {
				updateTimerFunction();
			}
		};
		// Converts milliseconds to ticks: 600000 / 50 = 12000 ticks, used both as the initial wait
		// and as the period.
		this.getServer().getScheduler()
				.scheduleSyncRepeatingTask(this, taskPerformer, delay / 50, delay / 50);

		final PluginDescriptionFile pdfFile = this.getDescription();
		logger.info(pdfFile.getName() + " Version " + pdfFile.getVersion()
				+ " has been enabled.");
	}

	@Override
	public boolean onCommand(CommandSender sender, Command cmd,
			String commandLabel, String[] args) {
		// Each long name and its short alias go to the same handler; true is always returned, so
		// Bukkit never prints the usage text for these commands.
		if (commandLabel.equalsIgnoreCase("mushroomedit")) {
			mushroomedit(sender, cmd, commandLabel, args);
		} else if (commandLabel.equalsIgnoreCase("medit")) {
			mushroomedit(sender, cmd, commandLabel, args);
		} else if (commandLabel.equalsIgnoreCase("mushroombind")) {
			MushroomBind(sender, cmd, commandLabel, args);
		} else if (commandLabel.equalsIgnoreCase("mbind")) {
			MushroomBind(sender, cmd, commandLabel, args);
		} else if (commandLabel.equalsIgnoreCase("mushroomunbind")) {
			MushroomUnbind(sender, cmd, commandLabel, args);
		} else if (commandLabel.equalsIgnoreCase("munbind")) {
			MushroomUnbind(sender, cmd, commandLabel, args);
		}
		return true;
	}

	public void updateTimerFunction() {
		// The setting is read as a string and matched with contains, so any value whose text
		// includes "true" enables the check.
		if (this.getConfig().getString("Update_Checker_Enabled")
				.contains("true")) {
			this.updateChecker = new UpdateChecker(this,
					"http://dev.bukkit.org/bukkit-plugins/mushroom-edit/files.rss");
			if (this.updateChecker.updateNeeded()) {
				logger.info("A new version of MushroomEdit is available: "
						+ this.updateChecker.getVersion());
				logger.info("Get it from: " + this.updateChecker.getLink());
				// Only players who are online at the moment of the check and hold
				// mushroomedit.update are told; everyone else sees only the console log.
				for (Player player : Bukkit.getServer().getOnlinePlayers()) {
					if (player.hasPermission("mushroomedit.update")) {
						player.sendMessage(ChatColor.AQUA
								+ "A new version of MushroomEdit is available: "
								+ this.updateChecker.getVersion());
						player.sendMessage(ChatColor.AQUA + "Link: "
								+ this.updateChecker.getLink());
						player.sendMessage(ChatColor.BLUE
								+ "Do "
								+ ChatColor.BOLD
								+ "NOT"
								+ ChatColor.RESET
								+ ChatColor.BLUE
								+ " click the link instead type it into a browser because minecraft cuts of the end of the link");
					}
				}
			}
		}
	}

	/**
	 * Players are matched by name, so a binding outlives logging out. Returns null when the player
	 * has no binding.
	 */
	public MushroomItem getMushroomItem(Player player) {
		// Linear scan that returns the first entry whose stored player name equals this player's
		// name.
		MushroomItem materialBound = null;

		for (MushroomItem item : mushroomitems) {
			if (item.MushroomPlayerItem.getName().equals(player.getName())) {
				materialBound = item;
				break;
			}
		}
		return materialBound;
	}

	@EventHandler(priority = EventPriority.NORMAL)
	public void onBlockPlaceEvent(BlockPlaceEvent event) {
		Player player = event.getPlayer();
		Block placeBlock = event.getBlock();
		if (getMushroomItem(player) != null) {
			MushroomItem item = getMushroomItem(player);
			// Fires when the bound material matches the id of either the item in hand or the
			// placed block, so either source can trigger the swap.
			if (item.MushroomMaterialItem.getId() == player.getItemInHand()
					.getTypeId()
					|| item.MushroomMaterialItem.getId() == event
							.getBlockPlaced().getTypeId()) {
				// One block of the placed type is handed back so the bound block is not used up,
				// and updateInventory pushes that change to the client.
				player.getInventory().addItem(
						new ItemStack(placeBlock.getTypeId(), 1));
				player.updateInventory();
				// Type is set before data so that the data value lands on the mushroom block and
				// not on the block that was placed.
				placeBlock.setType(item.MushroomBlockItem);
				placeBlock.setData((byte) item.MushroomDataItem);
			}
		}
	}

	public void MushroomUnbind(CommandSender sender, Command cmd,
			String commandLabel, String[] args) {
		if (sender instanceof Player) {
			Player player = (Player) sender;
			if (player.hasPermission("mushroomedit.unbind")) {
				boolean removed = false;
				// Breaking right after remove stops the loop before the iterator can throw
				// ConcurrentModificationException; because of the break only the first matching
				// entry is removed.
				for (MushroomItem item : mushroomitems) {
					if (item.MushroomPlayerItem.getName().equals(
							player.getName())) {
						mushroomitems.remove(item);
						removed = true;
						break;
					}
				}
				if (removed) {
					player.sendMessage(ChatColor.GOLD
							+ "The block has been unbound from the mushroom block");
				} else {
					player.sendMessage(ChatColor.GOLD
							+ "No blocks could be found to unbind from mushroom blocks");
				}
			} else {
				player.sendMessage(ChatColor.RED
						+ "You do not have permission to use this command");
			}
		} else {
			sender.sendMessage("This command can only be used by players.");
		}
	}

	public void MushroomBind(CommandSender sender, Command cmd,
			String commandLabel, String[] args) {
		if (sender instanceof Player) {
			Player player = (Player) sender;
			if (player.hasPermission("mushroomedit.bind")) {
				// With no arguments the handler prints the colour and side help instead of
				// binding.
				if (args.length >= 1) {
					Material mMaterial = null;
					String color = "";
					if (args[0].equalsIgnoreCase("red")
							|| args[0].equalsIgnoreCase("brown")) {
						if (args[0].equalsIgnoreCase("red")) {
							mMaterial = Material.HUGE_MUSHROOM_2;
							color = ChatColor.RED
									+ WordUtils.capitalizeFully(args[0])
									+ ChatColor.RESET;
						} else if (args[0].equalsIgnoreCase("brown")) {
							mMaterial = Material.HUGE_MUSHROOM_1;
							color = ChatColor.DARK_GRAY
									+ WordUtils.capitalizeFully(args[0])
									+ ChatColor.RESET;
						}
						// getSide returns 84 for anything it cannot turn into a valid face value;
						// for example "red up" has two arguments, the word is not recognised, and
						// the bind is refused.
						int datab = getSide(player, args);
						if (datab != 84) {
							// getType on an empty hand is AIR, which the isBlock check below turns
							// away.
							ItemStack itemBind = player.getItemInHand();
							Material materialBind = itemBind.getType();
							if (materialBind != null) {
								if (materialBind.isBlock()
										&& materialBind != Material.AIR) {
									// Any earlier binding for this player is dropped before the
									// new one is added, which keeps at most one entry per player
									// name.
									for (MushroomItem item : mushroomitems) {
										if (item.MushroomPlayerItem.getName()
												.equals(player.getName())) {
											mushroomitems.remove(item);
											break;
										}
									}
									mushroomitems.add(new MushroomItem(player,
											materialBind, datab, mMaterial));
									// The confirmation picks its wording from the argument count:
									// two arguments name one side, three or more name two, and one
									// means the top-only value 5.
									if (args.length == 2) {
										player.sendMessage(ChatColor.GOLD
												+ materialBind.toString()
												+ " has been bound to mushroom side: "
												+ WordUtils
														.capitalizeFully(args[1])
												+ ", and color: " + color);
									} else if (args.length >= 3) {
										player.sendMessage(ChatColor.GOLD
												+ materialBind.toString()
												+ " has been bound to mushroom side: "
												+ WordUtils
														.capitalizeFully(args[1])
												+ " and "
												+ WordUtils
														.capitalizeFully(args[2])
												+ ", and color: " + color);
									} else {
										player.sendMessage(ChatColor.GOLD
												+ "Changed to mushroom side: top, and color: "
												+ color);
									}
									// Binding a block other than a mushroom block still works; the
									// player only gets a hint.
									if (materialBind == Material.HUGE_MUSHROOM_1
											|| materialBind == Material.HUGE_MUSHROOM_2) {
									} else {
										player.sendMessage(ChatColor.AQUA
												+ "Please realize it is recommended to always bind to a mushroom block instead of another item");
									}
								} else {
									player.sendMessage(ChatColor.AQUA
											+ "Items that aren't blocks can't be bound to a mushroom block");
								}
							} else {
								player.sendMessage(ChatColor.AQUA
										+ "It appears you are not holding an item or an error occured");
							}
						} else {
							player.sendMessage(ChatColor.AQUA
									+ "That is not a valid side");
						}
					} else {
						player.sendMessage(ChatColor.AQUA
								+ "The first argument was not brown or red!");
					}
				} else {
					colorSideMsg(player);
					player.sendMessage(ChatColor.AQUA
							+ "To use /mushroombind(mbind): type /mushroombind <Color> <Side>\nThis will bind the block you are holding with the mushroom block you specify, when you place that block it will instead place the mushroom block and give the block you place back to you");
				}
			} else {
				player.sendMessage(ChatColor.RED
						+ "You do not have permission to use this command");
			}
		} else {
			sender.sendMessage("This command can only be used by players.");
		}

	}

	public void colorSideMsg(Player player) {
		player.sendMessage(ChatColor.GOLD
				+ "Side: Any combination of North, South, East and West with spaces in between, the given direcions will be cap textured and so will the top\n\nOtherwise you can type:\n    Stem: for stem texture on all sides excluding top and bottom\n    Allstem: for stem texture on all sides\n    or Allcap: for cap texture on all sides.");
		player.sendMessage(ChatColor.GOLD + "Color: Brown(brown), or Red(red)");
	}

	/**
	 * Turns args[1] and args[2] into a mushroom data value and ignores args[0]; 84 means invalid.
	 * With three or more arguments, one north/south word plus one east/west word in either order
	 * gives north+west 1, north+east 3, south+west 7 or south+east 9. For example, "red east
	 * north" enters the north branch, finds east and returns 3. Any other pair, such as "north
	 * north", leaves 84, and some opposite pairs also get a message. With two arguments a single
	 * word is mapped, and with one argument the result is 5. Arguments after the third are
	 * ignored.
	 */
	public int getSide(Player player, String[] args) {
		int datab = 84;
		if (args.length >= 3) {
			if (args[1].equalsIgnoreCase("north")
					|| args[2].equalsIgnoreCase("north")) {
				if (args.length >= 3) {
					if (args[1].equalsIgnoreCase("west")
							|| args[2].equalsIgnoreCase("west")) {
						datab = 1;
					} else if (args[1].equalsIgnoreCase("east")
							|| args[2].equalsIgnoreCase("east")) {
						datab = 3;
					} else if (args[1].equalsIgnoreCase("south")
							|| args[2].equalsIgnoreCase("south")) {
						player.sendMessage(ChatColor.AQUA
								+ "Minecraft currently does not support north and south sides together.");
					}
				}
			} else if (args[1].equalsIgnoreCase("south")
					|| args[2].equalsIgnoreCase("south")) {
				if (args.length >= 3) {
					if (args[1].equalsIgnoreCase("west")
							|| args[2].equalsIgnoreCase("west")) {
						datab = 7;
					} else if (args[1].equalsIgnoreCase("east")
							|| args[2].equalsIgnoreCase("east")) {
						datab = 9;
					} else if (args[1].equalsIgnoreCase("north")
							|| args[2].equalsIgnoreCase("north")) {
						player.sendMessage(ChatColor.AQUA
								+ "Minecraft currently does not support north and south sides together.");
					}
				}
			} else if (args[1].equalsIgnoreCase("west")
					|| args[2].equalsIgnoreCase("west")) {
				if (args[1].equalsIgnoreCase("east")
						|| args[2].equalsIgnoreCase("east")) {
					player.sendMessage(ChatColor.AQUA
							+ "Minecraft currently does not support east and west sides together.");
				} else if (args[1].equalsIgnoreCase("south")
						|| args[2].equalsIgnoreCase("south")) {
					player.sendMessage(ChatColor.AQUA
							+ "Minecraft currently does not support east and west sides together.");
				}
			} else if (args[1].equalsIgnoreCase("east")
					|| args[2].equalsIgnoreCase("east")) {
				if (args[1].equalsIgnoreCase("west")
						|| args[2].equalsIgnoreCase("west")) {
					player.sendMessage(ChatColor.AQUA
							+ "Minecraft currently does not support east and west sides together.");
				} else if (args[1].equalsIgnoreCase("south")
						|| args[2].equalsIgnoreCase("south")) {
					player.sendMessage(ChatColor.AQUA
							+ "Minecraft currently does not support east and west sides together.");
				}
			}
		} else if (args.length >= 3) {

		} else {
			if (args.length >= 2) {
				if (args[1].equalsIgnoreCase("west")) {
					datab = 4;
				} else if (args[1].equalsIgnoreCase("east")) {
					datab = 6;
				} else if (args[1].equalsIgnoreCase("north")) {
					datab = 2;
				} else if (args[1].equalsIgnoreCase("south")) {
					datab = 8;
				} else if (args[1].equalsIgnoreCase("stem")) {
					datab = 10;
				} else if (args[1].equalsIgnoreCase("allstem")) {
					datab = 15;
				} else if (args[1].equalsIgnoreCase("allcap")) {
					datab = 14;
				}
			} else {
				// Only the colour was given, so 5 is used; the callers report this case as the top
				// side.
				datab = 5;
			}
		}
		return datab;
	}

	public void mushroomedit(CommandSender sender, Command cmd,
			String commandLabel, String[] args) {
		if (sender instanceof Player) {
			Player player = (Player) sender;
			// && binds tighter than ||, so each label is checked against its own permission node.
			if (commandLabel.equalsIgnoreCase("medit")
					&& player.hasPermission("mushroomedit.meditcommand")
					|| commandLabel.equalsIgnoreCase("mushroomedit")
					&& player.hasPermission("mushroomedit.mushroomeditcommand")) {
				if (args.length >= 1) {
					// Sides are parsed before the colour is checked, so a message about an
					// unsupported pair can be sent even when the colour is rejected.
					int datab = getSide(player, args);
					String color = "";
					if (args[0].equalsIgnoreCase("red")
							|| args[0].equalsIgnoreCase("brown")) {
						if (datab != 84) {
							if (args[0].equalsIgnoreCase("red")) {
								// A null transparency set lets only air be seen through; the
								// search stops after 100 blocks.
								Block targetblock = player.getTargetBlock(null,
										100);
								targetblock.setType(Material.HUGE_MUSHROOM_2);
								// Every value getSide can return other than 84 lies between 1 and
								// 15, so the cast to byte keeps it unchanged.
								targetblock.setData((byte) datab);
								color = ChatColor.RED
										+ WordUtils.capitalizeFully(args[0])
										+ ChatColor.RESET;
							} else if (args[0].equalsIgnoreCase("brown")) {
								Block targetblock = player.getTargetBlock(null,
										100);
								targetblock.setType(Material.HUGE_MUSHROOM_1);
								targetblock.setData((byte) datab);
								color = ChatColor.DARK_GRAY
										+ WordUtils.capitalizeFully(args[0])
										+ ChatColor.RESET;
							}
							if (args.length == 2) {
								player.sendMessage(ChatColor.GOLD
										+ "Changed to mushroom side: "
										+ WordUtils.capitalizeFully(args[1])
										+ ", and color: " + color);
							} else if (args.length >= 3) {
								player.sendMessage(ChatColor.GOLD
										+ "Changed to mushroom side: "
										+ WordUtils.capitalizeFully(args[1])
										+ " and "
										+ WordUtils.capitalizeFully(args[2])
										+ ", and color: " + color);
							} else {
								player.sendMessage(ChatColor.GOLD
										+ "Changed to mushroom side: top, and color: "
										+ color);
							}
						} else {
							player.sendMessage(ChatColor.AQUA
									+ "That is not a valid side");
						}
					} else {
						player.sendMessage(ChatColor.AQUA
								+ "The first argument was not brown or red!");
					}
				} else {
					colorSideMsg(player);
					player.sendMessage(ChatColor.BLUE
							+ "To use mushroomedit(medit): type /mushroomedit <Color> <Side> while looking at the block you would like to change.");
				}
			} else {
				player.sendMessage(ChatColor.RED
						+ "You do not have permission to use this command.");
			}
		} else {
			sender.sendMessage("This command can only be use by players.");
		}
	}
}
