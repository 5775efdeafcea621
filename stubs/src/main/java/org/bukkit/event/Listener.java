// Stand-in for Bukkit's mark on a class with event handlers.
package org.bukkit.event;

public interface Listener {
}
