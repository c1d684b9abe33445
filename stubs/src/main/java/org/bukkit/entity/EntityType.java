// Stand-in for the Paper server and its API.
package org.bukkit.entity;

public enum EntityType {
    ENDER_PEARL,
    SNOWBALL
}
