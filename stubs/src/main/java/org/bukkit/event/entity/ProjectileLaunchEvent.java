// Stand-in for the Paper server and its API.
package org.bukkit.event.entity;

import org.bukkit.entity.Projectile;

/**
 * Not an Event or Cancellable here, unlike in Bukkit. PluginManager matches it by handler
 * parameter type alone.
 */
public class ProjectileLaunchEvent {

    private final Projectile projectile;
    private boolean cancelled;

    public ProjectileLaunchEvent(Projectile projectile) { this.projectile = projectile; }

    public Projectile getEntity() { return projectile; }

    public boolean isCancelled() { return cancelled; }

    public void setCancelled(boolean cancelled) { this.cancelled = cancelled; }
}
