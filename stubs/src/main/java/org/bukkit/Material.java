// Stand-in for Bukkit's block types: only those the plug-in and the stand-in server use.
package org.bukkit;

public enum Material {
	AIR, WALL_SIGN
}
