/*
 * Chooses where the remaining cooldown appears; NONE shows nothing.
 */
package org.Zennonix.enderpearlCooldown;

public enum MessageType {
    BOSSBAR,
    ACTIONBAR,
    CHAT,
    NONE
}
