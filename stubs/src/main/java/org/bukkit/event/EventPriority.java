// Stand-in for Bukkit's handler priorities, in the order the handlers are called.
package org.bukkit.event;

public enum EventPriority {
	NORMAL, HIGH, HIGHEST
}
