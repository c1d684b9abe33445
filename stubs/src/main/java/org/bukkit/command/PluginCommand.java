// Stand-in for the Paper server and its API.
package org.bukkit.command;

public class PluginCommand extends Command {

    /**
     * Stays null until set. In Bukkit, a PluginCommand's executor starts out as its owning plugin.
     */
    private CommandExecutor executor;
    private TabCompleter completer;

    public void setExecutor(CommandExecutor executor) { this.executor = executor; }

    public CommandExecutor getExecutor() { return executor; }

    public void setTabCompleter(TabCompleter completer) { this.completer = completer; }

    public TabCompleter getTabCompleter() { return completer; }
}
