// Stand-in for a Bukkit sign state: a copy of a block's lines, written back to the block by update().
package org.bukkit.block;

import org.bukkit.Bukkit;

public class Sign {
	private final Block block;
	private final String[] lines;

	Sign(Block block) {
		this.block = block;
		this.lines = block.lines.clone();
	}

	public String[] getLines() {
		return lines;
	}

	public void setLine(int index, String line) {
		lines[index] = line;
	}

	public void update() {
		System.arraycopy(lines, 0, block.lines, 0, lines.length);
		Bukkit.getServer().out.println("[sign " + block.getX() + " " + block.getY() + " " + block.getZ() + "] " + String.join(" | ", lines));
	}
}
