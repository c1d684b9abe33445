// Stand-in for the Paper server and its API.
package org.bukkit.entity;

public record Projectile(Object getShooter, EntityType getType) {
}
