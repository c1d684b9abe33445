/*
 * Serves the plugin's reload command. Each run has the plugin reread its configuration and
 * confirms in green to whoever sent it, and the command offers no tab completions.
 */
package org.Zennonix.enderpearlCooldown;

import java.util.Collections;
import java.util.List;

import net.kyori.adventure.text.serializer.legacy.LegacyComponentSerializer;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;

/**
 * Handles /epcreload: rereads config.yml and applies it to the listener.
 */
public class ReloadCommand implements CommandExecutor, TabCompleter {
    
    private final EnderpearlCooldown plugin;
    
    public ReloadCommand(EnderpearlCooldown plugin) {
        this.plugin = plugin;
    }
    
    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        // Any arguments are ignored. The reread finishes before the reply is built, so the
        // confirmation only follows a completed reload.
        plugin.reloadConfig();
        sender.sendMessage(LegacyComponentSerializer.legacyAmpersand().deserialize("&aEnderpearlCooldown config reloaded!"));
        // Returning true tells Bukkit the command was used correctly, so it sends no usage text
        // back.
        return true;
    }
    
    @Override
    public List<String> onTabComplete(CommandSender sender, Command command, String label, String[] args) {
        // The command takes no arguments.
        return Collections.emptyList();
    }
}
