package me.xa112.mushroomedit;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;

import org.bukkit.Server;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.sun.net.httpserver.HttpServer;

/**
 * Runs the plug-in in the stand-in server, loaded from target/classes by its plugin.yml, with its
 * files feed served on loopback through the JVM's proxy settings.
 */
class MushroomEditTest {
	/**
	 * Volatile because the HTTP server's thread reads it on each request while test code swaps it.
	 */
	static volatile String feed = rss("1.0");
	/**
	 * Counted by the handler; the last test compares it across a start to prove no feed was
	 * fetched.
	 */
	static volatile int requests;

	@TempDir
	File folder;
	ByteArrayOutputStream output = new ByteArrayOutputStream();
	Server server;

	static String rss(String newest) {
		return "<rss><channel><item><title>MushroomEdit " + newest + "</title><link>http://localhost/" + newest
				+ "</link></item><item><title>MushroomEdit 0.9</title></item></channel></rss>";
	}

	@BeforeAll
	static void serveFeed() throws Exception {
		HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		http.createContext("/", exchange -> {
			requests++;
			byte[] body = feed.getBytes();
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		http.start();
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(http.getAddress().getPort()));
	}

	MushroomEdit start() throws Exception {
		// Each call makes a new server on the same folder and buffer, which also takes over
		// Bukkit.server and the log handler.
		server = new Server(folder, new PrintStream(output, true));
		// Needs the built classes, with plugin.yml, under target/classes in the working directory.
		return (MushroomEdit) server.load(new File("target/classes"));
	}

	/** Runs the lines and gives what they printed. */
	String run(String... lines) throws Exception {
		// Marks the end of what was printed so far, so only the lines' own output is returned.
		int from = output.toString().length();
		for (String line : lines) {
			server.run(line);
		}
		return output.toString().substring(from);
	}

	@Test
	void enableWritesConfigOnceAndDisableLogs() throws Exception {
		start();
		Path config = folder.toPath().resolve("plugins/MushroomEdit/config.yml");
		assertEquals("Update_Checker_Enabled: true\n", Files.readString(config));
		assertTrue(output.toString().contains("[log INFO] MushroomEdit Version 1.0 has been enabled."));
		// The comment survives the second start only if enabling leaves an existing config
		// unwritten, since a YAML dump drops comments.
		Files.writeString(config, "Update_Checker_Enabled: false # edited\n");
		start();
		server.stop();
		assertEquals("Update_Checker_Enabled: false # edited\n", Files.readString(config));
		assertTrue(output.toString().endsWith("[log INFO] MushroomEdit has been disabled.\n"));
	}

	@Test
	void editTurnsTheLookedAtBlockIntoAMushroomBlock() throws Exception {
		start();
		run("look 1 2 3");
		assertTrue(run("/medit red north west").contains("Changed to mushroom side: North and West, and color: "));
		// Red gives HUGE_MUSHROOM_2 and brown HUGE_MUSHROOM_1; north west is data 1, no side means
		// top, data 5, and stem is data 10.
		assertEquals("HUGE_MUSHROOM_2 data 1\n", run("block 1 2 3"));
		assertTrue(run("/mushroomedit brown").contains("Changed to mushroom side: top"));
		assertEquals("HUGE_MUSHROOM_1 data 5\n", run("block 1 2 3"));
		// The server lowercases the label before lookup, so /MEDIT reaches the same command.
		run("/MEDIT brown stem");
		assertEquals("HUGE_MUSHROOM_1 data 10\n", run("block 1 2 3"));
		assertTrue(run("/medit").contains("To use mushroomedit(medit)"));
	}

	@Test
	void editRefusalsLeaveTheBlock() throws Exception {
		start();
		run("look 0 0 0");
		assertTrue(run("/medit green").contains("The first argument was not brown or red!"));
		String sides = run("/medit red north south");
		assertTrue(sides.contains("does not support north and south sides together"));
		assertTrue(sides.contains("That is not a valid side"));
		assertTrue(run("/medit red west east").contains("That is not a valid side"));
		assertEquals("[to console] This command can only be use by players.\n", run("medit red"));
		assertTrue(run("deop", "/mushroomedit red").contains("You do not have permission to use this command."));
		assertEquals("AIR data 0\n", run("block 0 0 0"));
	}

	@Test
	void bindAnswersForTheHeldItem() throws Exception {
		start();
		assertTrue(run("/mbind red").contains("Items that aren't blocks can't be bound"));
		assertTrue(run("hold stick", "/mbind red").contains("Items that aren't blocks can't be bound"));
		String dirt = run("hold dirt", "/mushroombind red north");
		assertTrue(dirt.contains("DIRT has been bound to mushroom side: North, and color: "));
		assertTrue(dirt.contains("recommended to always bind to a mushroom block"));
		assertFalse(run("hold huge_mushroom_1", "/mbind brown").contains("recommended"));
		assertTrue(run("/mbind red up").contains("That is not a valid side"));
		assertTrue(run("deop", "/mbind red").contains("You do not have permission"));
	}

	@Test
	void placingABoundBlockSwapsItAndGivesItBack() throws Exception {
		start();
		// Placing sets the block to the held dirt, then the red north binding turns it into data 2
		// and gives the dirt back.
		run("hold dirt", "/mbind red north", "place 4 5 6");
		assertEquals("HUGE_MUSHROOM_2 data 2\n", run("block 4 5 6"));
		assertEquals("inventory: [1 DIRT]\n", run("inventory"));
		run("hold stone", "place 4 5 7");
		assertEquals("STONE data 0\n", run("block 4 5 7"));
	}

	@Test
	void unbindEndsTheSwap() throws Exception {
		start();
		run("hold dirt", "/mbind brown stem");
		assertTrue(run("/munbind").contains("The block has been unbound from the mushroom block"));
		run("place 1 1 1");
		assertEquals("DIRT data 0\n", run("block 1 1 1"));
		assertTrue(run("/mushroomunbind").contains("No blocks could be found to unbind from mushroom blocks"));
	}

	@Test
	void updateNeededComparesTheNewestVersion() throws Exception {
		MushroomEdit plugin = start();
		feed = rss("1.1");
		// The host is never resolved here: the request goes to the proxy.
		UpdateChecker checker = new UpdateChecker(plugin, "http://feed.invalid/files.rss");
		assertTrue(checker.updateNeeded());
		assertEquals("1.1", checker.getVersion());
		assertEquals("http://localhost/1.1", checker.getLink());
		feed = rss("1.0");
		assertFalse(checker.updateNeeded());
		int closed;
		try (ServerSocket socket = new ServerSocket(0)) {
			closed = socket.getLocalPort();
		}
		assertFalse(new UpdateChecker(plugin, "http://127.0.0.1:" + closed + "/").updateNeeded());
		assertTrue(output.toString().contains("[log WARNING] Could not check for updates"));
	}

	@Test
	void enableAnnouncesANewVersionUnlessDisabled() throws Exception {
		// Set before start so the check run at enable sees 1.1.
		feed = rss("1.1");
		start();
		String started = output.toString();
		assertTrue(started.contains("[log INFO] A new version of MushroomEdit is available: 1.1"));
		assertTrue(started.contains("[log INFO] Get it from: http://localhost/1.1"));
		assertTrue(started.contains("[to player] \u00a7bA new version of MushroomEdit is available: 1.1"));
		assertTrue(started.contains("[to player] \u00a7bLink: http://localhost/1.1"));
		assertTrue(run("tick 12000").contains("[to player] \u00a7bLink: http://localhost/1.1"));
		Files.writeString(folder.toPath().resolve("plugins/MushroomEdit/config.yml"), "Update_Checker_Enabled: false\n");
		// Taken after the first start's fetch; unchanged after the second start proves a disabled
		// checker sends no request.
		int before = requests;
		// Cleared so the final check sees only the second start's output.
		output.reset();
		start();
		feed = rss("1.0");
		assertEquals(before, requests);
		assertFalse(output.toString().contains("new version"));
	}
}
