// Stand-in for the Paper server and its API.
package org.bukkit.scheduler;

public interface BukkitTask {

    void cancel();
}
