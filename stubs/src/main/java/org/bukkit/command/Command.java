// Stand-in for the Paper server and its API.
package org.bukkit.command;

public abstract class Command {
}
