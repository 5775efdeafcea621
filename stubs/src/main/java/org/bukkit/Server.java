// Stand-in for a Bukkit server: worlds and players in memory, the WorldGuard stand-in, and the plug-in that
// plugin.yml names, driven by console lines (see the README).
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.bukkit.block.Block;
import org.bukkit.command.Command;
import org.bukkit.entity.Player;
import org.bukkit.event.block.Action;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

import com.sk89q.worldguard.bukkit.WorldGuardPlugin;
import com.sk89q.worldguard.protection.regions.ProtectedRegion;

public class Server {
	public final PrintStream out;
	private final PluginManager pluginManager = new PluginManager();
	private final WorldGuardPlugin worldGuard = new WorldGuardPlugin();
	private final Map<String, World> worlds = new HashMap<>();
	private final Map<String, Player> players = new HashMap<>();
	private final Map<String, Object> commands;
	private final JavaPlugin plugin;

	@SuppressWarnings("unchecked")
	public Server(File root, PrintStream out) throws ReflectiveOperationException {
		this.out = out;
		// Replaces any earlier server, so each test can start a new one; Bukkit's setServer
		// refuses a second server.
		Bukkit.server = this;
		world("world");
		Map<String, Object> description = new Yaml().load(Server.class.getResourceAsStream("/plugin.yml"));
		commands = (Map<String, Object>) description.get("commands");
		worldGuard.init("WorldGuard", new File(root, "plugins/WorldGuard"));
		pluginManager.enablePlugin(worldGuard);
		String name = (String) description.get("name");
		plugin = (JavaPlugin) Class.forName((String) description.get("main")).getDeclaredConstructor().newInstance();
		plugin.init(name, new File(root, "plugins/" + name));
		pluginManager.enablePlugin(plugin);
		out.println(name + " " + description.get("version") + (plugin.isEnabled() ? " enabled" : " disabled"));
	}

	public PluginManager getPluginManager() {
		return pluginManager;
	}

	public World getWorld(String name) {
		return worlds.get(name);
	}

	private World world(String name) {
		return worlds.computeIfAbsent(name, World::new);
	}

	private static int[] coordinates(String[] words, int from) {
		return Arrays.stream(words, from, from + 3).mapToInt(Integer::parseInt).toArray();
	}

	private static Location location(World world, String[] words, int from) {
		int[] xyz = coordinates(words, from);
		return new Location(world, xyz[0], xyz[1], xyz[2]);
	}

	private static String rest(String[] words, int from) {
		return String.join(" ", Arrays.copyOfRange(words, from, words.length));
	}

	public void run(String line) {
		String[] words = line.trim().split("\\s+");
		try {
			switch (words[0]) {
			case "player" -> players.put(words[1], new Player(words[1], location(world(words[2]), words, 3), Set.of(Arrays.copyOfRange(words, 6, words.length))));
			case "sign" -> {
				Block block = location(world(words[1]), words, 2).getBlock();
				block.type = Material.WALL_SIGN;
				block.lines[0] = rest(words, 5);
			}
			case "region" -> worldGuard.getRegionManager(world(words[1])).addRegion(new ProtectedRegion(words[2], coordinates(words, 3), coordinates(words, 6)));
			case "kill" -> {
				Player victim = players.get(words[2]);
				victim.killer = players.get(words[1]);
				pluginManager.callEvent(new PlayerDeathEvent(victim));
			}
			case "click" -> {
				Player player = players.get(words[1]);
				pluginManager.callEvent(new PlayerInteractEvent(player, Action.RIGHT_CLICK_BLOCK, location(player.getWorld(), words, 2).getBlock()));
			}
			case "chat" -> {
				Player player = players.get(words[1]);
				// Bukkit's default chat format is "<%1$s> %2$s" and its AsyncPlayerChatEvent
				// usually fires off the main thread; here the format adds a "{pvp_rank}" prefix
				// and handlers run on the calling thread before the line is printed.
				AsyncPlayerChatEvent event = new AsyncPlayerChatEvent(player, "[{pvp_rank}] <%1$s> %2$s");
				pluginManager.callEvent(event);
				out.println(String.format(event.getFormat(), player.getName(), rest(words, 2)));
			}
			case "cmd" -> {
				if (plugin.isEnabled() && commands.containsKey(words[2])) {
					plugin.onCommand(players.get(words[1]), new Command(words[2]), words[2], Arrays.copyOfRange(words, 3, words.length));
				} else {
					out.println("Unknown command: " + words[2]);
				}
			}
			default -> out.println("Unknown line: " + line);
			}
		} catch (Exception e) {
			e.printStackTrace(out);
		}
	}

	public static void main(String[] args) throws Exception {
		Server server = new Server(new File("."), System.out);
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		for (String line = in.readLine(); line != null && !line.equals("stop"); line = in.readLine()) {
			server.run(line);
		}
	}
}
