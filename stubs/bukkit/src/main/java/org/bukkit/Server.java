package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.bukkit.block.Block;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.yaml.snakeyaml.Yaml;

/**
 * Stand-in for the Bukkit server, not the real one. Started in a folder, it loads each jar in
 * plugins/ by its plugin.yml, has one online player who starts as op, and runs the lines it reads
 * (see README.md). Messages and the "Minecraft" log are printed with whom they went to.
 */
public class Server {
	private final Logger logger = Logger.getLogger("Minecraft");
	private final PluginManager pluginManager = new PluginManager();
	private final BukkitScheduler scheduler = new BukkitScheduler();
	private final List<JavaPlugin> plugins = new ArrayList<JavaPlugin>();
	private final Map<String, Command> commands = new HashMap<String, Command>();
	private final Map<String, Block> blocks = new HashMap<String, Block>();
	private final File folder;
	private final PrintStream out;
	private final CommandSender console;
	private Player player;

	public Server(File folder, final PrintStream out) {
		this.folder = folder;
		this.out = out;
		console = message -> out.println("[to console] " + message);
		player = new Player(out);
		logger.setUseParentHandlers(false);
		for (Handler handler : logger.getHandlers()) {
			logger.removeHandler(handler);
		}
		logger.addHandler(new Handler() {
			public void publish(LogRecord record) {
				out.println("[log " + record.getLevel() + "] " + record.getMessage());
			}

			public void flush() {
			}

			public void close() {
			}
		});
		Bukkit.server = this;
	}

	public static void main(String[] args) throws Exception {
		Server server = new Server(new File("."), System.out);
		for (File jar : new File("plugins").listFiles((dir, name) -> name.endsWith(".jar"))) {
			server.load(jar);
		}
		LinkedBlockingQueue<String> lines = new LinkedBlockingQueue<String>();
		Thread reader = new Thread(() -> {
			BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
			try {
				for (String line; (line = in.readLine()) != null;) {
					lines.add(line.trim());
				}
			} catch (Exception e) {
			}
			lines.add("stop");
		});
		reader.setDaemon(true);
		reader.start();
		// The main thread runs the typed lines and a tick every 50 ms.
		for (String line; !"stop".equals(line = lines.poll(50, TimeUnit.MILLISECONDS));) {
			try {
				if (line != null) {
					server.run(line);
				}
				server.scheduler.tick(1);
			} catch (Exception e) {
				System.out.println("Error: " + e);
			}
		}
		server.stop();
		System.exit(0);
	}

	/**
	 * Loads and enables the plug-in in a jar or folder that holds its plugin.yml.
	 */
	@SuppressWarnings("unchecked")
	public JavaPlugin load(File location) throws Exception {
		URLClassLoader loader = new URLClassLoader(new URL[] { location.toURI().toURL() },
				Server.class.getClassLoader());
		Map<String, Object> yml;
		try (InputStream in = loader.findResource("plugin.yml").openStream()) {
			yml = new Yaml().load(in);
		}
		PluginDescriptionFile description = new PluginDescriptionFile(yml);
		JavaPlugin plugin = (JavaPlugin) loader.loadClass((String) yml.get("main"))
				.getDeclaredConstructor().newInstance();
		plugin.init(this, description, new File(folder, "plugins" + File.separator + description.getName()));
		Map<String, Map<String, List<String>>> declared = (Map<String, Map<String, List<String>>>) yml.get("commands");
		for (String name : declared.keySet()) {
			Command command = new Command(plugin);
			commands.put(name, command);
			for (String alias : declared.get(name).get("aliases")) {
				commands.put(alias, command);
			}
		}
		plugins.add(plugin);
		plugin.onEnable();
		return plugin;
	}

	/**
	 * Runs one console line: /label args for the player, label args for the console, or a line
	 * that acts for the player (op, deop, hold, look, place, rejoin), advances the server (tick) or
	 * prints what is there (block, inventory).
	 */
	public void run(String line) throws Exception {
		String[] words = line.trim().split("\\s+");
		switch (words[0]) {
		case "op", "deop" -> player.op = words[0].equals("op");
		case "hold" -> player.hand = new ItemStack(Material.valueOf(words[1].toUpperCase()).getId(), 1);
		case "look" -> player.target = block(words);
		case "rejoin" -> player = new Player(out);
		case "tick" -> scheduler.tick(Long.parseLong(words[1]));
		case "place" -> {
			Block block = block(words);
			block.setType(player.hand.getType());
			pluginManager.callEvent(new BlockPlaceEvent(player, block));
		}
		case "block" -> out.println(block(words));
		case "inventory" -> out.println(player.getInventory());
		default -> {
			boolean typed = words[0].startsWith("/");
			String label = typed ? words[0].substring(1) : words[0];
			CommandSender sender = typed ? player : console;
			Command command = commands.get(label.toLowerCase());
			if (command == null) {
				out.println("Unknown command: " + label);
			} else if (!command.plugin.onCommand(sender, command, label,
					Arrays.copyOfRange(words, 1, words.length))) {
				sender.sendMessage("/" + label);
			}
		}
		}
	}

	public void stop() {
		for (JavaPlugin plugin : plugins) {
			plugin.onDisable();
		}
	}

	private Block block(String[] words) {
		return blocks.computeIfAbsent(words[1] + " " + words[2] + " " + words[3], key -> new Block());
	}

	public PluginManager getPluginManager() {
		return pluginManager;
	}

	public BukkitScheduler getScheduler() {
		return scheduler;
	}

	public Collection<Player> getOnlinePlayers() {
		return List.of(player);
	}
}
