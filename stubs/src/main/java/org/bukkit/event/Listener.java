// Stand-in for the Paper server and its API.
package org.bukkit.event;

public interface Listener {
}
