/*
 * Drives the PvPTracker plug-in end to end. Each test writes a config.yml under a JUnit temporary
 * folder, drops the pvptracker table, starts a Server on that folder and feeds it console lines.
 * It then checks the captured output and the table rows read back over JDBC. start must come
 * before run, since run uses the server field that start sets. output collects everything the
 * server prints and is emptied by each run, so each result holds only what its own lines printed.
 * All tests share one database, which is why start drops the table first.
 */
package com.lorlevo.PvPTracker;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Logger;
import java.util.logging.SimpleFormatter;
import java.util.logging.StreamHandler;

import org.bukkit.Server;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Runs the plug-in in the stand-in server against the MariaDB that .ci/run sets up. */
class MainTest {
	static final String CONFIG = "pvp_worlds: [world]\nno_pvp_regions: [spawn]\nranks: [Novice=0, Fighter=20, Master=100]\nmax_kills: 3\n";
	static final String A = "player a world 1 64 1 pvptracker.canpvp pvptracker.showpoints pvptracker.admin";
	static final String B = "player b world 2 64 1 pvptracker.canpvp pvptracker.showpoints";
	static final String C = "player c world 3 64 1";
	static final String SIGNS = "stat_sign1_coord: 10 65 -3\nstat_sign2_coord: 10 64 -3\n";

	@TempDir
	File root;
	ByteArrayOutputStream output = new ByteArrayOutputStream();
	Server server;

	/** Starts the server with this config.yml, on a dropped table, and runs the lines. */
	String start(String config, String... lines) throws Exception {
		// Dropped before the server starts so rows from an earlier test cannot leak in;
		// startWritesDefaultConfigAndCreatesTable shows the table exists again once the plug-in is
		// enabled.
		sql("DROP TABLE IF EXISTS pvptracker");
		File file = config().toFile();
		file.getParentFile().mkdirs();
		Files.writeString(file.toPath(), config);
		// Auto-flush makes each println reach output at once, so run sees everything the lines
		// printed.
		server = new Server(root, new PrintStream(output, true));
		return run(lines);
	}

	/** What the lines printed; start's output holds the server start too. */
	String run(String... lines) {
		// Server.run catches any exception and prints its stack trace to the same stream, so a
		// failing line appears in the returned text instead of failing the test here.
		for (String line : lines) {
			server.run(line);
		}
		String printed = output.toString();
		output.reset();
		return printed;
	}

	Path config() {
		return root.toPath().resolve("plugins/PvPTracker/config.yml");
	}

	/** Each row of the query as its columns joined by spaces. */
	static List<String> sql(String query) throws Exception {
		List<String> rows = new ArrayList<>();
		try (Connection c = DriverManager.getConnection("jdbc:mariadb://localhost:3306/dbname", "user", "pass")) {
			Statement statement = c.createStatement();
			// execute returns true only for statements that yield a result set, so DROP TABLE and
			// other updates give an empty list.
			if (statement.execute(query)) {
				ResultSet res = statement.getResultSet();
				while (res.next()) {
					List<String> columns = new ArrayList<>();
					for (int i = 1; i <= res.getMetaData().getColumnCount(); i++) {
						columns.add(res.getString(i));
					}
					rows.add(String.join(" ", columns));
				}
			}
		}
		return rows;
	}

	static int connected() throws Exception {
		// The single row reads like "Threads_connected 5"; the second word is the number of open
		// connections on the database server, including the one this query uses.
		return Integer.parseInt(sql("SHOW STATUS LIKE 'Threads_connected'").get(0).split(" ")[1]);
	}

	static List<String> table() throws Exception {
		// name1 is the killer and name2 the victim, as "kill a b" yields a row starting "a b";
		// ordering by both names keeps the expected lists independent of insert order.
		return sql("SELECT name1, name2, count, total FROM pvptracker ORDER BY name1, name2");
	}

	@Test
	void startWritesDefaultConfigAndCreatesTable() throws Exception {
		// An empty config.yml leads the plug-in to write its defaults, which are checked below as
		// text in the saved YAML.
		assertTrue(start("").contains("PvPTracker 1.0 enabled"));
		String config = Files.readString(config());
		for (String key : List.of("pvp_worlds", "no_pvp_regions", "ranks", "max_kills", "host: localhost", "port: '3306'", "database: dbname", "user: user", "pass: pass", "stat_sign1_coord: 0 1 0", "stat_sign2_coord: 0 0 0", "stat_sign_world: world")) {
			assertTrue(config.contains(key), key);
		}
		// table() would throw if the table were missing, so an empty list shows it was created and
		// holds no rows.
		assertEquals(List.of(), table());
	}

	@Test
	void killsCountPerKillerVictimPair() throws Exception {
		start(CONFIG, A, B, "kill a b", "kill a b", "kill b a");
		assertEquals(List.of("a b 2 0", "b a 1 0"), table());
		// With b chatting off the main thread, no kill is lost and the plug-in holds no more connections.
		int connected = connected();
		Thread chat = new Thread(() -> run("chat b hi", "chat b hi", "chat b hi", "chat b hi", "chat b hi", "chat b hi", "chat b hi", "chat b hi"));
		chat.start();
		run("kill a b", "kill a b", "kill a b", "kill a b", "kill a b", "kill a b", "kill a b", "kill a b");
		chat.join();
		// The eight new kills add to the earlier two, giving 10, while the b a row stays at 1.
		assertEquals(List.of("a b 10 0", "b a 1 0"), table());
		assertTrue(connected() <= connected + 1);
	}

	@Test
	void killsOutsidePvpAreNotCounted() throws Exception {
		// spawn covers only x 2, z 1, so it holds b at (2, 64, 1) but not a or c; c lacks
		// pvptracker.canpvp, so both kills involving c are skipped, and this first a-b kill is
		// skipped because b stands in spawn.
		start(CONFIG, A, B, C, "region world spawn 2 0 1 2 100 1", "region world other 9 0 9 9 100 9", "kill a c", "kill c a", "kill a b");
		// The nether is not in pvp_worlds, so that kill is skipped; at (9, 64, 9) in world, b
		// stands only in the region other, which is not listed, so the last kill is the only one
		// counted.
		run("player b nether 9 64 9 pvptracker.canpvp", "kill a b", "player b world 9 64 9 pvptracker.canpvp", "kill a b");
		assertEquals(List.of("a b 1 0"), table());
	}

	@Test
	void creditsWithoutArguments() throws Exception {
		assertTrue(start(CONFIG, A, "cmd a pvptracker").contains("[to a] \u00a76[\u00a79PvPTracker\u00a76] \u00a76Coded by"));
	}

	@Test
	void checkCountsKillsBelowMaxKillsMinusTwiceDeaths() throws Exception {
		start(CONFIG, A, B, C, "kill a b", "kill a b");
		// Two kills at 10 points each give a 20; c has no rows and shows 0.
		assertTrue(run("cmd a pvptracker check").endsWith("points: \u00a7f20\n"));
		assertTrue(run("cmd c pvptracker check").endsWith("points: \u00a7f0\n"));
		run("kill a b");
		// The third kill brings the a-b count to max_kills 3, after which those kills give a
		// nothing, while b's three deaths still cost 20 each, giving -60.
		assertTrue(run("cmd a pvptracker check").endsWith("points: \u00a7f0\n"));
		assertTrue(run("cmd b pvptracker check").endsWith("points: \u00a7f-60\n"));
	}

	@Test
	void reloadReadsConfigAnewForAdminsOnly() throws Exception {
		start(CONFIG, A, B, "player d arena 0 64 0 pvptracker.canpvp", "player e arena 1 64 0 pvptracker.canpvp");
		// The list item "- world" exists only in the block-style YAML that the config is saved as
		// on start; the flow form written by start has no such text, so this edit relies on that
		// rewrite.
		Files.writeString(config(), Files.readString(config()).replace("- world", "- world\n- arena"));
		assertTrue(run("cmd b pvptracker reload").contains("You don't have permission for that!"));
		// arena is not yet a PvP world, so this kill is not counted; after the reload the same
		// kill is, leaving one row.
		run("kill d e");
		assertTrue(run("cmd a pvptracker reload").contains("Plugin reloaded!"));
		run("kill d e");
		assertEquals(List.of("d e 1 0"), table());
	}

	@Test
	void updaterankDropsCachedPoints() throws Exception {
		start(CONFIG, A, B, C, "kill a b");
		assertTrue(run("chat a hi").contains("[Novice] <a> hi"));
		run("kill a b");
		// The second kill lifts a to 20 points, the Fighter threshold, but chat still shows Novice
		// until updaterank.
		assertTrue(run("chat a hi").contains("[Novice] <a> hi"));
		assertTrue(run("cmd c pvptracker updaterank").contains("You don't have permission for that!"));
		assertTrue(run("cmd a pvptracker updaterank").contains("Your rank is now up-to-date!"));
		assertTrue(run("chat a hi").contains("[Fighter] <a> hi"));
	}

	@Test
	void resetMovesCountsBelowMaxKillsToTotal() throws Exception {
		start(CONFIG + SIGNS, A, B, "sign world 10 65 -3", "sign world 10 64 -3", "kill a b", "kill a b", "kill a b", "kill b a");
		assertTrue(run("cmd b pvptracker reset").contains("You don't have permission for that!"));
		assertEquals(List.of("a b 3 0", "b a 1 0"), table());
		String out = run("cmd a pvptracker reset");
		assertTrue(out.contains("PvP stats are now reset!") && out.contains("[sign 10 65 -3] a | 0 | b | 0"), out);
		// The a-b count of 3 had reached max_kills and is dropped; the b-a count of 1 is below it
		// and moves to total.
		assertEquals(List.of("a b 0 0", "b a 0 1"), table());
	}

	@Test
	void clickingMarkedSignWithSignBelowSetsUpStatSigns() throws Exception {
		start(CONFIG, A, B, "sign world 10 65 -3 [PvPTracker]", "sign world 20 65 -3 [pvptracker]", "kill a b");
		String before = Files.readString(config());
		// Neither click prints or changes the config: b lacks pvptracker.admin, the sign at x 20
		// has a lower-case marker, and neither sign has a sign below it yet.
		assertEquals("", run("click b 10 65 -3", "click a 20 65 -3"));
		assertEquals(before, Files.readString(config()));
		run("sign world 10 64 -3");
		// After a's one kill of b, a shows 10 points and b -20, and both sign positions are then
		// saved to the config.
		assertTrue(run("click a 10 65 -3").contains("[sign 10 65 -3] a | 10 | b | -20"));
		String config = Files.readString(config());
		assertTrue(config.contains("stat_sign1_coord: 10 65 -3") && config.contains("stat_sign2_coord: 10 64 -3"), config);
	}

	@Test
	void signsShowTopFourOrBlank() throws Exception {
		// With max_kills 0 kills are not capped here, as the three a-b kills below all still
		// count.
		start(CONFIG.replace("max_kills: 3", "max_kills: 0") + SIGNS, "sign world 10 65 -3", "sign world 10 64 -3", A, B, "player c world 3 64 1 pvptracker.canpvp", "player d world 4 64 1 pvptracker.canpvp", "player e world 5 64 1 pvptracker.canpvp");
		// With no rows, each name and point field on both signs is blank.
		assertTrue(run("cmd a pvptracker reset").contains("[sign 10 65 -3]    |    |    |   \n[sign 10 64 -3]    |    |    |   "));
		String out = run("kill a b", "kill a b", "kill a b", "kill c d", "kill c d", "kill d e");
		// a has 3 × 10 = 30, c 2 × 10 = 20, e one death at -20, and d one kill and two deaths, 10
		// - 40 = -30; the top two go on the upper sign and the bottom two, lowest last, on the
		// lower.
		assertTrue(out.endsWith("[sign 10 65 -3] a | 30 | c | 20\n[sign 10 64 -3] e | -20 | d | -30\n"), out);
	}

	@Test
	void chatShowsRankFromCountAndTotal() throws Exception {
		start(CONFIG, A, B, C, "kill a b", "kill a b", "cmd a pvptracker reset");
		// After the reset a's two kills sit in total, and 2 × 10 = 20 still reaches Fighter.
		assertTrue(run("chat a hi").contains("[Fighter] <a> hi"));
		assertTrue(run("chat b hi").contains("[Novice] <b> hi"));
		assertTrue(run("chat c hi").contains("[Y] <c> hi"));
	}

	@Test
	void refusedDatabaseDisablesThePlugin() throws Exception {
		ByteArrayOutputStream log = new ByteArrayOutputStream();
		StreamHandler handler = new StreamHandler(log, new SimpleFormatter());
		// JavaPlugin.getLogger returns the logger named after the plug-in, so attaching here
		// before start captures what onEnable logs.
		Logger.getLogger("PvPTracker").addHandler(handler);
		assertTrue(start(CONFIG + "mysql:\n  pass: wrong\n", A, B).contains("PvPTracker 1.0 disabled"));
		Logger.getLogger("PvPTracker").removeHandler(handler);
		// StreamHandler buffers its output, so it is flushed before log is read.
		handler.flush();
		assertTrue(log.toString().contains("Warning: MySQL connection error, check config!"));
		assertEquals("", run("kill a b"));
		// The server checks isEnabled before dispatching, so the disabled plug-in's command is
		// reported as unknown.
		assertTrue(run("cmd a pvptracker check").contains("Unknown command: pvptracker"));
	}
}
