// Stand-in for a Bukkit chunk: the stand-in server keeps every block in memory, so a chunk is always loaded.
package org.bukkit;

public class Chunk {
	public boolean isLoaded() {
		return true;
	}

	public void load() {
	}
}
