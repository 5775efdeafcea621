/*
 * Tracks player-versus-player kills in a MySQL table with one row per killer and victim name pair,
 * and turns them into points shown on two wall signs, in chat ranks and through the pvptracker
 * command. A death in a listed world, outside the excluded WorldGuard regions, adds one to that
 * pair's count. Points are a player's kill counts minus twice their death counts, times ten.
 * Almost every database path first calls mysqlconnection, which replaces the shared connection and
 * statement fields, so most entry points are synchronized on the plugin. Ranks are cached per name
 * in playerLevels until the updaterank command drops the entry.
 */
package com.lorlevo.PvPTracker;

import code.husky.mysql.MySQL;

import com.sk89q.worldguard.bukkit.WorldGuardPlugin;
import com.sk89q.worldguard.protection.ApplicableRegionSet;
import com.sk89q.worldguard.protection.managers.RegionManager;
import com.sk89q.worldguard.protection.regions.ProtectedRegion;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.block.Sign;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.HandlerList;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.java.JavaPlugin;

public class Main extends JavaPlugin implements Listener {
	
	/**
	 * World names where kills are recorded; filled from config by getPluginSettings.
	 */
	public static List<String> pvp_worlds;
	/**
	 * WorldGuard region ids where a death is not recorded.
	 */
	public static List<String> nopvpregions;
	public static String sqlhost;
	public static String sqldb;
	public static String sqluser;
	public static String sqlpass;
	public static String sqlport;
	/**
	 * Raw "x y z" strings from config; getPluginSettings parses them into sign1loc and sign2loc.
	 */
	public static String sign1coord;
	public static String sign2coord;
	public static World signworld;
	Location sign1loc;
	Location sign2loc;
	/**
	 * Kill rows whose count has reached this value are left out of check, the signs and the kill
	 * half of getRank.
	 */
	public static int max_kills;
	
	/**
	 * Replaced together on every mysqlconnection call, so a caller must reconnect before preparing
	 * statements, not while it is still reading a result.
	 */
	MySQL sql = null;
	Connection c = null;
	Statement statement = null;
		
	/**
	 * Name to cached points (already multiplied by ten), filled by getRank and emptied per name by
	 * updaterank.
	 */
	public HashMap<String, Integer> playerLevels = new HashMap<String, Integer>();
	/**
	 * Both maps are keyed by position in the ranks list, so the order of the list in config
	 * decides which rank getRank picks.
	 */
	public HashMap<Integer, String> rankNames = new HashMap<Integer, String>();
	public HashMap<Integer, Integer> rankPoints = new HashMap<Integer, Integer>();

	@Override
	public synchronized void onEnable() {
		// Order matters: the connection and sign drawing read sqlhost, the sign locations and
		// max_kills, which only exist after getPluginSettings runs.
		createDefaultConfig();
		getServer().getPluginManager().registerEvents(this, this);
		getPluginSettings();
		mysqlconnection();
		updatesigns();
	}
		
	@EventHandler(priority = EventPriority.HIGH)
    public synchronized void onPlayerDeath(PlayerDeathEvent event) {
        if (event.getEntity() instanceof Player) {
        	Player victim = event.getEntity();
        	String victimworld = victim.getWorld().getName();
        	Location loc = victim.getLocation().getBlock().getLocation();
        	RegionManager regionmanager = getWorldGuard().getRegionManager(victim.getWorld());
        	ApplicableRegionSet set = regionmanager.getApplicableRegions(loc);
        	// Becomes 1 as soon as any region covering the victim's block has an id in
        	// nopvpregions, which stops the kill from being recorded.
        	int check=0;
        	String id;
    		for (ProtectedRegion region : set) {
    			id = region.getId();
    			if (nopvpregions.contains(id)) {
    				check=1;
    				break;
    			}
    		}
        	if (victim.getKiller() instanceof Player && (pvp_worlds.contains(victimworld)) && (check==0)) {
        	Player killer = victim.getKiller();
        	mysqlconnection();
        	try {
        		// The lookup decides between insert and update: A's first kill of B inserts count
        		// 1, and each later kill adds one to the same row.
        		PreparedStatement select = c.prepareStatement("SELECT * FROM pvptracker WHERE name1 = ? AND name2 = ? LIMIT 1;");
        		select.setString(1, killer.getName());
        		select.setString(2, victim.getName());
        		ResultSet res = select.executeQuery();
        		if(killer.hasPermission("pvptracker.canpvp") && victim.hasPermission("pvptracker.canpvp")) {
        		// isBeforeFirst is false when the query returned no rows, meaning this pair has no
        		// row yet.
        		if(!res.isBeforeFirst()) {
        			PreparedStatement insert = c.prepareStatement("INSERT INTO pvptracker (name1, name2, count) VALUES (?, ?, '1');");
        			insert.setString(1, killer.getName());
        			insert.setString(2, victim.getName());
        			insert.executeUpdate();
        			// Signs are redrawn after every recorded kill, which reconnects the shared
        			// connection.
        			updatesigns();
        		} else {
        			res.next();
        			PreparedStatement update = c.prepareStatement("UPDATE pvptracker SET count=count+1 WHERE name1 = ? AND name2 = ? LIMIT 1;");
        			update.setString(1, killer.getName());
        			update.setString(2, victim.getName());
        			update.executeUpdate();
        			updatesigns();
        		} }} catch (SQLException e) {
        			e.printStackTrace();
        		}
        	} 
        }
    }
	
	@EventHandler
	public synchronized void onPlayerInteract(PlayerInteractEvent event) {
		// An admin right-clicking a wall sign headed [pvptracker] that has another wall sign
		// directly below it makes the clicked sign the first stat sign and the lower one the
		// second. For example, clicking at 10 65 -3 stores "10 65 -3" and "10 64 -3".
		if(event.getAction() == Action.RIGHT_CLICK_BLOCK) {
			Block block = event.getClickedBlock();
			Player player = event.getPlayer();
			if(block.getType() == Material.WALL_SIGN) {
				Sign sign = (Sign) block.getState();
				String[] lines = sign.getLines();
				double x = block.getLocation().getBlock().getX();
				double y = block.getLocation().getBlock().getY();
				double z = block.getLocation().getBlock().getZ();
				y=y-1;
				Location loc = new Location(player.getWorld(), x, y, z);
				if(lines[0].equalsIgnoreCase("[pvptracker]") && (player.hasPermission("pvptracker.admin")) && loc.getBlock().getType() == Material.WALL_SIGN) {
					getConfig().set("stat_sign1_coord", Integer.toString(block.getLocation().getBlockX())+" "+Integer.toString(block.getLocation().getBlockY())+" "+Integer.toString(block.getLocation().getBlockZ()));
					getConfig().set("stat_sign2_coord", Integer.toString(block.getLocation().getBlockX())+" "+Integer.toString(block.getLocation().getBlockY()-1)+" "+Integer.toString(block.getLocation().getBlockZ()));
					// The new coordinates are saved and then re-read so that sign1loc and sign2loc
					// point at the new signs before the redraw.
					saveConfig();
					getPluginSettings();
					updatesigns();
				}
			}
		}
	}
	
	@Override
	public synchronized boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
		if (cmd.getName().equalsIgnoreCase("pvptracker")) {
			if (args.length == 0) {
				mesajgonder(sender, "&6[&9PvPTracker&6] &6Coded by &cKelvar&6. Type /pvptracker reload to reload the plugin configuration!");
				return true;
			}
			// Sums the sender's kill counts in rows below max_kills, subtracts twice their death
			// counts from all rows with no cap, and multiplies by ten. Kill rows of 3 and 2 and a
			// death row of 4 give 5 − 8 = −3, shown as −30. This branch does not return and ends
			// at the final return true.
			if (args[0].equals("check")) {
				mysqlconnection();
				HashMap<String, Integer> pvps = new HashMap<String, Integer>();
				try {
					PreparedStatement query = c.prepareStatement("SELECT * FROM pvptracker WHERE name1=? AND count<"+String.valueOf(max_kills));
					query.setString(1, sender.getName());
					ResultSet res = query.executeQuery();
					// Guards against an empty result, then walks the rows with next and
					// isAfterLast.
					if(res.isBeforeFirst()) {
					res.next();
					int temp=0;
					String oyuncu;
					int skor;
					while(!res.isAfterLast()) {
						oyuncu = res.getString("name1");
						skor = Integer.parseInt(res.getString("count"));
						// temp is reset after each row, so the map value holds the running total
						// for that name.
						if(pvps.containsKey(oyuncu)) {
							temp = pvps.get(oyuncu);
						}
						temp+=skor;
						pvps.put(oyuncu, temp);
						oyuncu=null;
						skor=0;
						temp=0;
						res.next();
					}
					oyuncu=null;
					skor=0;
					temp=0;
					}
					// Death rows are not capped by max_kills, unlike the kill query.
					query = c.prepareStatement("SELECT * FROM pvptracker WHERE name2=?");
					query.setString(1, sender.getName());
					res = query.executeQuery();
					if(res.isBeforeFirst()) {
						res.next();
						int temp=0;
						String oyuncu;
						int skor;
						while(!res.isAfterLast()) {
							oyuncu = res.getString("name2");
							skor = Integer.parseInt(res.getString("count"));
							skor = skor * 2;
							if(pvps.containsKey(oyuncu)) {
								temp = pvps.get(oyuncu);
							}
							temp-=skor;
							pvps.put(oyuncu, temp);
							oyuncu=null;
							skor=0;
							temp=0;
							res.next();
						}
					}
					// The map is empty only when the sender has neither kill nor death rows;
					// otherwise its only key is the sender's name.
					if(pvps.isEmpty()) {
						int puan = 0;
						mesajgonder(sender, "&6[&9PvPTracker&6] Your current PvP points: &f" + Integer.toString(puan));	
					} else {
						int puan = (pvps.get(sender.getName()))*10;
						mesajgonder(sender, "&6[&9PvPTracker&6] Your current PvP points: &f" + Integer.toString(puan));
					}	
					} catch (SQLException e) {
						e.printStackTrace();
					}
				
			}
			if (args[0].equals("reload")) {
				if(sender.hasPermission("pvptracker.admin")) {
				// Re-reads config.yml from disk, then re-parses the settings and redraws the
				// signs.
				reloadConfig();
				getPluginSettings();
				updatesigns();
				mesajgonder(sender, "&6[&9PvPTracker&6] &6Plugin reloaded!");
				}  else {
					mesajgonder(sender, "&6[&9PvPTracker&6] &6You don't have permission for that!");
				}
				return true;
			}
			if (args[0].equals("updaterank")) {
				if(sender.hasPermission("pvptracker.showpoints")) {
				// Dropping the cached points makes the next getRank call recompute them from the
				// database.
				playerLevels.remove(sender.getName());
				mesajgonder(sender, "&6[&9PvPTracker&6] &6Your rank is now up-to-date!");
				}  else {
					mesajgonder(sender, "&6[&9PvPTracker&6] &6You don't have permission for that!");
				}
				return true;
			}
			if (args[0].equals("reset")) {
				if(sender.hasPermission("pvptracker.admin")) {
				mysqlconnection();
				try {
					// Rows below the cap first add their count into total; then every count is
					// zeroed. With max_kills 10, a row at 4 gets total+4, while a row at 12 is
					// zeroed without adding to total.
					statement.executeUpdate("UPDATE pvptracker SET total=total+count WHERE count<"+String.valueOf(max_kills));
					statement.executeUpdate("UPDATE pvptracker SET count='0'");			
					} catch (SQLException e) {
						e.printStackTrace();
					}			
				mesajgonder(sender, "&6[&9PvPTracker&6] &6PvP stats are now reset!");
				updatesigns();
				
				
				}  else {
					mesajgonder(sender, "&6[&9PvPTracker&6] &6You don't have permission for that!");
				}
				return true;
			}
		return true;
		}
		return false; 
	}
	
	@EventHandler(priority = EventPriority.HIGHEST)
    public void onAsyncPlayerChat(AsyncPlayerChatEvent event) {
		Player p = event.getPlayer();
		// getRank runs for logging even without showpoints, so a cache miss queries the database
		// on the async chat thread, guarded by getRank's lock.
		getLogger().info(p.getName()+": " + getRank(p.getName()));
		if (p.hasPermission("pvptracker.showpoints")) {
		// Replaces the {pvp_rank} placeholder in the chat format; players without showpoints get
		// the literal "Y".
		event.setFormat(event.getFormat().replace("{pvp_rank}", getRank(p.getName())));
		} else {
			event.setFormat(event.getFormat().replace("{pvp_rank}", "Y"));
		}
    }
	
	public void getPluginSettings() {
		nopvpregions = getConfig().getStringList("no_pvp_regions");
		pvp_worlds = getConfig().getStringList("pvp_worlds");
		if(pvp_worlds.isEmpty()) {
			getLogger().info("Warning: pvp_worlds list is empty. Check config!");
		}
		List<String> ranklist = getConfig().getStringList("ranks");
		
		rankNames.clear();
		rankPoints.clear();
		for (int i=0; i<ranklist.size(); i++) {
			// Each ranks entry has the form "Name=points". For example, "Gold=500" maps index i to
			// Gold with a threshold of 500. An entry without '=' or with non-numeric points throws
			// here.
			rankNames.put(i, ranklist.get(i).split("=")[0]);
			rankPoints.put(i, Integer.parseInt(ranklist.get(i).split("=")[1]));
		}
		sqlhost = getConfig().getString("mysql.host");
		sqlport = getConfig().getString("mysql.port");
		sqldb = getConfig().getString("mysql.database");
		sqluser = getConfig().getString("mysql.user");
		sqlpass = getConfig().getString("mysql.pass");
		sign1coord = getConfig().getString("stat_sign1_coord");
		sign2coord = getConfig().getString("stat_sign2_coord");
		// Coordinates are split on single spaces and need three numeric parts.
		String[] sign1coord2 = sign1coord.split(" ");
		String[] sign2coord2 = sign2coord.split(" ");
		signworld = Bukkit.getWorld(getConfig().getString("stat_sign_world"));
		sign1loc = new Location(signworld, Double.parseDouble(sign1coord2[0]), Double.parseDouble(sign1coord2[1]), Double.parseDouble(sign1coord2[2]));
		sign2loc = new Location(signworld, Double.parseDouble(sign2coord2[0]), Double.parseDouble(sign2coord2[1]), Double.parseDouble(sign2coord2[2]));
		// max_kills is read as a string, matching the string default, and then parsed.
		max_kills = Integer.parseInt(getConfig().getString("max_kills"));
		if (max_kills == 0) {
			max_kills = 10000; // 0 in the config falls back to 10000
		}
	}

	public void createDefaultConfig() {
		FileConfiguration config = getConfig();

		config.addDefault("pvp_worlds", "[]");
		config.addDefault("no_pvp_regions", "[]");
		config.addDefault("ranks", "[]");
		config.addDefault("max_kills", "0");
		config.addDefault("mysql.host", "localhost");
		config.addDefault("mysql.port", "3306");
		config.addDefault("mysql.database", "dbname");
		config.addDefault("mysql.user", "user");
		config.addDefault("mysql.pass", "pass");
		config.addDefault("stat_sign1_coord", "0 1 0");
		config.addDefault("stat_sign2_coord", "0 0 0");
		config.addDefault("stat_sign_world", "world");
		

		// Missing keys are written into config.yml with their defaults; keys already set keep
		// their values.
		config.options().copyDefaults(true);
		saveConfig();
	}
	
	/**
	 * Closes the previous connection, opens a new one on every call and creates the table if it
	 * does not exist, so every caller sees the table.
	 */
	public void mysqlconnection() {
		// A new MySQL helper is built on every call from the current static settings.
		sql = new MySQL(this, sqlhost, sqlport, sqldb, sqluser, sqlpass);
		try {
			if (c != null) {
				c.close();
			}
			c = sql.openConnection();
			statement = c.createStatement();
			// count holds the current period's kills for the pair, and reset moves it into total.
			statement.executeUpdate("CREATE TABLE IF NOT EXISTS `pvptracker` (" +
					"`name1` varchar(255) COLLATE utf8_unicode_ci NOT NULL, " +
					"`name2` varchar(255) COLLATE utf8_unicode_ci NOT NULL, " +
					"`count` int(255) NOT NULL DEFAULT '0', " +
					"`total` int(255) NOT NULL DEFAULT '0'" +
					") ENGINE=MyISAM DEFAULT CHARSET=utf8 COLLATE=utf8_unicode_ci;");
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} catch (SQLException e) {
			// A failed connection disables the plugin and unregisters its listeners.
			getServer().getPluginManager().disablePlugin(this);
			HandlerList.unregisterAll(getServer().getPluginManager().getPlugin("PvPTracker"));
			getLogger().info("Warning: MySQL connection error, check config!");
			e.printStackTrace();
		}
	}
	public void mesajgonder(CommandSender oyuncu, String mesaj) {
		// Turns '&' colour codes into chat colours before sending.
		String metin = ChatColor.translateAlternateColorCodes('&', mesaj);
		oyuncu.sendMessage(metin);
	}
	/**
	 * Sorts the entries by value from highest to lowest and copies them into a LinkedHashMap, so
	 * iteration follows that order. {a=3, b=-2, c=5} becomes c, a, b, and ties keep their previous
	 * order because Collections.sort is stable.
	 */
	public static HashMap sortByValues(HashMap map) { 
	       List list = new LinkedList(map.entrySet());
	       // Sorts entries by value, highest first
	       Collections.sort(list, new Comparator() {
	            public int compare(Object o1, Object o2) {
	               return ((Comparable) ((Map.Entry) (o2)).getValue())
	                  .compareTo(((Map.Entry) (o1)).getValue());
	            }
	       });

	       // Here I am copying the sorted list in HashMap
	       // using LinkedHashMap to preserve the insertion order
	       HashMap sortedHashMap = new LinkedHashMap();
	       for (Iterator it = list.iterator(); it.hasNext();) {
	              Map.Entry entry = (Map.Entry) it.next();
	              sortedHashMap.put(entry.getKey(), entry.getValue());
	       } 
	       return sortedHashMap;
	  }
	public void updatesigns() {
		HashMap<String, Integer> pvplist = new HashMap<String, Integer>();
		mysqlconnection();
		// Only the first sign's chunk is loaded before the block types are checked.
		if(!sign1loc.getChunk().isLoaded()) {
			sign1loc.getChunk().load();
		}
		// Nothing is drawn unless both stored locations hold wall signs.
		if(sign1loc.getBlock().getType() == Material.WALL_SIGN && sign2loc.getBlock().getType() == Material.WALL_SIGN) {
		try {
			int numrows1 = 0;
			int numrows2 = 0;
			// numrows1 and numrows2 are found by moving to the last row, reading its row number
			// and rewinding, and are used only to detect an empty table.
			ResultSet res = statement.executeQuery("SELECT * FROM pvptracker WHERE count<"+String.valueOf(max_kills));
			if(res.isBeforeFirst()) {
				res.last();
				numrows1 = res.getRow();
				res.beforeFirst();
			res.next();
			int temp=0;
			String oyuncu;
			int skor;
			while(!res.isAfterLast()) {
				oyuncu = res.getString("name1");
				skor = Integer.parseInt(res.getString("count"));
				if(pvplist.containsKey(oyuncu)) {
					temp = pvplist.get(oyuncu);
				}
				temp+=skor;
				pvplist.put(oyuncu, temp);
				oyuncu=null;
				skor=0;
				temp=0;
				res.next();
			}
			oyuncu=null;
			skor=0;
			temp=0;
			}
			// Reuses the shared statement; the first result has already been fully read.
			res = statement.executeQuery("SELECT * FROM pvptracker");
			if(res.isBeforeFirst()) {
				res.last();
				numrows2 = res.getRow();
				res.beforeFirst();
				res.next();
				int temp=0;
				String oyuncu;
				int skor;
				while (!res.isAfterLast()) {
					oyuncu = res.getString("name2");
					skor = Integer.parseInt(res.getString("count"));
					skor = skor * 2;
					if(pvplist.containsKey(oyuncu)) {
						temp = pvplist.get(oyuncu);
					}
					temp-=skor;
					pvplist.put(oyuncu, temp);
					oyuncu=null;
					skor=0;
					temp=0;
					res.next();
				}
			}
			// pvplist holds every player's kills minus twice their deaths; the scores are ranked
			// before display.
			Map<String, Integer> map = sortByValues(pvplist);
			@SuppressWarnings("rawtypes")
			Set set = map.entrySet();
	        @SuppressWarnings("rawtypes")
			Iterator iterator = set.iterator();
	        int puan;
	        Block block = sign1loc.getBlock();
	        Sign sign = (Sign) block.getState();
	        Block block2 = sign2loc.getBlock();
	        Sign sign2 = (Sign) block2.getState();
	        // With no rows at all, both signs are blanked with two-space lines.
	        if(numrows1 + numrows2 < 1) {
	        	sign.setLine(0, "  ");
	    		sign.setLine(1, "  ");
	    		sign.setLine(2, "  ");
	    		sign.setLine(3, "  ");
	    		sign2.setLine(0, "  ");
	    		sign2.setLine(1, "  ");
	    		sign2.setLine(2, "  ");
	    		sign2.setLine(3, "  ");
	    		sign.update();
	        	sign2.update();
	        } else {
	        	// The top four entries fill the signs as a name line followed by a points line,
	        	// two per sign. An entry alice=7 shows "alice" and "70". Lines for missing entries
	        	// keep their previous text.
	        	Map.Entry me2 = (Map.Entry)iterator.next();
	        	puan = Integer.parseInt(me2.getValue().toString())*10;
	        	sign.setLine(0, me2.getKey().toString());
	        	sign.setLine(1, Integer.toString(puan));
	        	if(iterator.hasNext()) {
	        	me2 = (Map.Entry)iterator.next();
	        	puan = Integer.parseInt(me2.getValue().toString())*10;
	        	sign.setLine(2, me2.getKey().toString());
	        	sign.setLine(3, Integer.toString(puan));
	        	}
	        	if(iterator.hasNext()) {
	        	me2 = (Map.Entry)iterator.next();
	        	puan = Integer.parseInt(me2.getValue().toString())*10;
	        	sign2.setLine(0, me2.getKey().toString());
	        	sign2.setLine(1, Integer.toString(puan));
	        	}
	        	if(iterator.hasNext()) {
	        	me2 = (Map.Entry)iterator.next();
	        	puan = Integer.parseInt(me2.getValue().toString())*10;
	        	sign2.setLine(2, me2.getKey().toString());
	        	sign2.setLine(3, Integer.toString(puan));
	        	}
	        	// update pushes the changed text to the sign blocks in the world.
	        	sign.update();
	        	sign2.update();
	        }
			 
		} catch (SQLException e) {
			e.printStackTrace();
		}
	} }
	
	/**
	 * Returns the rank name for a player, using the cached points when present. Chat calls this off
	 * the main thread, so it holds the same lock as the other handlers while it swaps the connection.
	 */
	public synchronized String getRank(String pname) throws NullPointerException
	{
		int temp;
		int skor;
		String rutbe;

		// A null name is logged and returns null rather than a rank.
		if (pname == null) { 
			getLogger().info("PvPTracker Error: Chat Event Player Null");
			return null;
		}
		// On a cache miss the score is recomputed, and unlike check and the signs it includes
		// total from earlier periods. A kill row with count 2 and total 5 and a death row with
		// count 1 give 7 − 2 = 5, cached as 50.
		if(!playerLevels.containsKey(pname)) {
			
			mysqlconnection();
			try {
				skor = 0;
				temp = 0;
				PreparedStatement query = c.prepareStatement("SELECT * FROM pvptracker WHERE name1=? AND count<"+String.valueOf(max_kills));
				query.setString(1, pname);
				ResultSet res = query.executeQuery();
				if(res.isBeforeFirst()) {
					
				while(res.next()) {
					temp = Integer.parseInt(res.getString("count")) + Integer.parseInt(res.getString("total"));
					skor+=temp;
					
				}
				}
				temp=0;
				query = c.prepareStatement("SELECT * FROM pvptracker WHERE name2=?");
				query.setString(1, pname);
				res = query.executeQuery();
				if(res.isBeforeFirst()) {
					
				while(res.next()) {
					temp = Integer.parseInt(res.getString("count")) + Integer.parseInt(res.getString("total"));
					temp=temp*2;
					skor-=temp;
					
				}
				}
				Integer puan = skor * 10;
				playerLevels.put(pname, puan);
				} catch (SQLException e) {
					e.printStackTrace();
				}
		}
			
		rutbe = "";
		Integer puan = playerLevels.get(pname);
		// puan is null only when a recompute failed before it could cache a value.
		if (puan == null) {
			return rutbe;
		}
    	getLogger().info(pname+":: "+puan.toString());
		// The last rank whose threshold is at or below puan wins, so ascending thresholds give the
		// highest rank reached, and negative points force rank 0. With Bronze=0, Silver=100 and
		// Gold=500, a puan of 250 gives Silver and −40 gives Bronze. With no ranks configured, the
		// result is "".
		for (int i = 0;i<rankNames.size(); i++) {
    	if(puan>=rankPoints.get(i))
    	{
			rutbe = rankNames.get(i);
			
    	}
    	if(puan<0)
    	{
    		rutbe = rankNames.get(0);
    	}
		}
    	return rutbe;
	}
	
	private WorldGuardPlugin getWorldGuard() {
	    // Returns null when no plugin named WorldGuard is loaded or it is not a WorldGuardPlugin.
	    Plugin plugin = getServer().getPluginManager().getPlugin("WorldGuard");
	 
	    // WorldGuard may not be loaded
	    if (plugin == null || !(plugin instanceof WorldGuardPlugin)) {
	        return null;
	    }
	    return (WorldGuardPlugin) plugin;
	}
}
