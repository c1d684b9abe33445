/*
 * Bukkit plugin entry point that builds a single EnderpearlListener, registers it for events and
 * binds the epcreload command to a ReloadCommand. The listener owns all cooldown state: onDisable
 * hands it to cleanup, and reloadConfig pushes freshly read settings into it.
 */
package org.Zennonix.enderpearlCooldown;

import org.bukkit.plugin.java.JavaPlugin;

public final class EnderpearlCooldown extends JavaPlugin {
    
    private EnderpearlListener listener;

    @Override
    public void onEnable() {
        // Save default config if it doesn't exist
        saveDefaultConfig();
        
        // Initialize listener
        listener = new EnderpearlListener(this);
        
        // Register event listener
        getServer().getPluginManager().registerEvents(listener, this);
        
        // Register command
        ReloadCommand reloadCommand = new ReloadCommand(this);
        if (getCommand("epcreload") != null) {
            getCommand("epcreload").setExecutor(reloadCommand);
            getCommand("epcreload").setTabCompleter(reloadCommand);
        } else {
            getLogger().warning("Failed to register epcreload command! Check plugin.yml");
        }
        
        getLogger().info("EnderpearlCooldown has been enabled!");
    }

    @Override
    public void onDisable() {
        // Cleanup resources
        if (listener != null) {
            listener.cleanup();
        }
        getLogger().info("EnderpearlCooldown has been disabled!");
    }
    
    @Override
    public void reloadConfig() {
        // Reloading the file first lets loadConfig read the new values. The null check matters
        // because the first getConfig call, made inside the listener's constructor, can run this
        // method before the listener field is assigned.
        super.reloadConfig();
        if (listener != null) {
            listener.loadConfig();
        }
    }
}
