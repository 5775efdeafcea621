// Stand-in for Bukkit's interaction kinds: only the one the plug-in checks.
package org.bukkit.event.block;

public enum Action {
	RIGHT_CLICK_BLOCK
}
