/*
 * Enforces a per-player ender pearl cooldown: a pearl thrown while the stored end time is still
 * ahead is cancelled. The first pearl allowed records an end time and starts a once-per-second
 * timer that shows the time left as an action bar or boss bar, then clears the entry when the time
 * runs out. Three UUID-keyed maps hold the shared state: end times, running timers and visible
 * boss bars. Each stop/remove helper takes an entry out of its map, so repeated calls do nothing.
 * Settings come from loadConfig and are read again on every message, so a reload changes the next
 * update.
 */
package org.Zennonix.enderpearlCooldown;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.kyori.adventure.bossbar.BossBar;
import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.serializer.legacy.LegacyComponentSerializer;

import org.bukkit.entity.Player;
import org.bukkit.entity.Projectile;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.ProjectileLaunchEvent;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitRunnable;
import org.bukkit.scheduler.BukkitTask;

public class EnderpearlListener implements Listener {
    
    private final JavaPlugin plugin;
    /**
     * End time of each cooldown in epoch milliseconds, compared against System.currentTimeMillis.
     */
    private final Map<UUID, Long> cooldowns = new HashMap<>();
    /**
     * At most one repeating timer per player; startCooldownTask cancels any earlier one before
     * storing a new one.
     */
    private final Map<UUID, BukkitTask> cooldownTasks = new HashMap<>();
    /**
     * Boss bars currently shown, kept so they can be hidden again later.
     */
    private final Map<UUID, BossBar> bossBars = new HashMap<>();
    
    private int cooldownDuration;
    private MessageType messageType;
    private String cooldownMessage;
    private String bossbarTitle;
    private String bossbarColor;
    private String bossbarStyle;
    
    public EnderpearlListener(JavaPlugin plugin) {
        this.plugin = plugin;
        loadConfig();
    }
    
    public void loadConfig() {
        // Seconds; for example 10 gives a 10000 ms window.
        cooldownDuration = plugin.getConfig().getInt("cooldown-duration", 10);
        // Upper-cased first, so "chat" in the file still matches CHAT.
        String typeStr = plugin.getConfig().getString("message-type", "ACTIONBAR").toUpperCase();
        try {
            messageType = MessageType.valueOf(typeStr);
        } catch (IllegalArgumentException e) {
            messageType = MessageType.ACTIONBAR;
            plugin.getLogger().warning("Invalid message-type in config.yml, defaulting to ACTIONBAR");
        }
        cooldownMessage = plugin.getConfig().getString("cooldown-message", "&cEnderpearl cooldown: &e{time} &cseconds remaining");
        bossbarTitle = plugin.getConfig().getString("bossbar.title", "&cEnderpearl Cooldown: &e{time}s");
        bossbarColor = plugin.getConfig().getString("bossbar.color", "RED");
        bossbarStyle = plugin.getConfig().getString("bossbar.style", "SOLID");
    }
    
    /**
     * HIGHEST runs this after lower-priority handlers, so its cancel is applied late.
     */
    @EventHandler(priority = EventPriority.HIGHEST)
    public void onProjectileLaunch(ProjectileLaunchEvent event) {
        // Only handle projectiles thrown by players
        if (!(event.getEntity().getShooter() instanceof Player)) {
            return;
        }
        
        // Check if it's an ender pearl
        Projectile projectile = event.getEntity();
        // The type's enum name is compared as text, so every other projectile passes through.
        if (!projectile.getType().toString().equals("ENDER_PEARL")) {
            return;
        }
        
        Player player = (Player) projectile.getShooter();
        UUID playerId = player.getUniqueId();
        
        // Check cooldown
        if (cooldowns.containsKey(playerId)) {
            // Example: cooldown 10 s, pearl thrown 6.6 s ago, so 3400 ms remain, the throw is
            // cancelled and ceil(3.4) shows 4 seconds.
            long remainingTime = cooldowns.get(playerId) - System.currentTimeMillis();
            if (remainingTime > 0) {
                // Cancel the throw
                event.setCancelled(true);
                // A player back from a logout has no timer; restart it for the time left.
                if (!cooldownTasks.containsKey(playerId)) {
                    startCooldownTask(player, cooldownDuration);
                }
                
                // Only show message if not NONE type
                if (messageType != MessageType.NONE) {
                    sendCooldownMessage(player, (int) Math.ceil(remainingTime / 1000.0));
                }
                return;
            } else {
                // Cooldown expired, clean it up
                cooldowns.remove(playerId);
                // A stale entry whose timer never cleared it is removed here before a fresh
                // cooldown starts.
                stopCooldownTask(playerId);
                removeBossBar(playerId);
            }
        }
        
        // Set cooldown
        long cooldownEnd = System.currentTimeMillis() + (cooldownDuration * 1000L);
        cooldowns.put(playerId, cooldownEnd);
        
        // Start cooldown task
        startCooldownTask(player, cooldownDuration);
    }
    
    private void startCooldownTask(Player player, int duration) {
        UUID playerId = player.getUniqueId();
        // Cancelling any earlier timer first keeps a single task per player.
        stopCooldownTask(playerId);
        
        // Create bossbar if needed
        if (messageType == MessageType.BOSSBAR) {
            createBossBar(player);
        }
        
        // Runs at once, then every 20 ticks; each run recomputes the time left from the cooldowns
        // map rather than counting down.
        BukkitTask task = new BukkitRunnable() {
            @Override
            public void run() {
                // Verify player is still online and still on cooldown
                if (!player.isOnline() || !cooldowns.containsKey(playerId)) {
                    // A logout (the cooldown stays) or an entry removed elsewhere, e.g. by cleanup,
                    // ends the timer.
                    stopCooldownTask(playerId);
                    removeBossBar(playerId);
                    return;
                }
                
                long remainingTime = cooldowns.get(playerId) - System.currentTimeMillis();
                if (remainingTime <= 0) {
                    stopCooldownTask(playerId);
                    cooldowns.remove(playerId);
                    removeBossBar(playerId);
                    return;
                }
                
                // Update message based on type (skip for CHAT and NONE)
                if (messageType != MessageType.CHAT && messageType != MessageType.NONE) {
                    int seconds = (int) Math.ceil(remainingTime / 1000.0);
                    sendCooldownMessage(player, seconds);
                }
            }
        }.runTaskTimer(plugin, 0L, 20L);
        
        // Stored after scheduling so the task's own stopCooldownTask call can find and cancel it.
        cooldownTasks.put(playerId, task);
    }
    
    private void stopCooldownTask(UUID playerId) {
        BukkitTask task = cooldownTasks.remove(playerId);
        if (task != null) {
            task.cancel();
        }
    }
    
    private void sendCooldownMessage(Player player, int remainingSeconds) {
        if (messageType == MessageType.NONE) {
            return;
        }
        
        // The {time} placeholder is replaced before & colour codes are parsed, so the number takes
        // the colour placed before it.
        String message = cooldownMessage.replace("{time}", String.valueOf(remainingSeconds));
        Component component = LegacyComponentSerializer.legacyAmpersand().deserialize(message);
        
        switch (messageType) {
            case CHAT:
                player.sendMessage(component);
                break;
            case ACTIONBAR:
                player.sendActionBar(component);
                break;
            // In boss bar mode cooldownMessage is not used; the bar's title comes from
            // bossbarTitle.
            case BOSSBAR:
                updateBossBar(player, remainingSeconds);
                break;
            default:
                break;
        }
    }
    
    private void createBossBar(Player player) {
        UUID playerId = player.getUniqueId();
        removeBossBar(playerId);
        
        // A new bar starts full and shows the whole duration, for example 10, until the first
        // timer update.
        String title = bossbarTitle.replace("{time}", String.valueOf(cooldownDuration));
        Component titleComponent = LegacyComponentSerializer.legacyAmpersand().deserialize(title);
        
        BossBar.Color color;
        try {
            color = BossBar.Color.valueOf(bossbarColor.toUpperCase());
        } catch (IllegalArgumentException e) {
            color = BossBar.Color.RED;
        }
        
        BossBar.Overlay overlay;
        try {
            overlay = BossBar.Overlay.valueOf(bossbarStyle.toUpperCase().replace("SEGMENTED", "NOTCHED"));
        } catch (IllegalArgumentException e) {
            // SEGMENTED_n reads as NOTCHED_n; any other unknown name falls back to PROGRESS.
            overlay = BossBar.Overlay.PROGRESS;
        }
        
        // Progress 1.0 is a full bar.
        BossBar bossBar = BossBar.bossBar(titleComponent, 1.0f, color, overlay);
        bossBars.put(playerId, bossBar);
        player.showBossBar(bossBar);
    }
    
    private void updateBossBar(Player player, int remainingSeconds) {
        UUID playerId = player.getUniqueId();
        BossBar bossBar = bossBars.get(playerId);
        
        // Creates a bar lazily when none exists yet, for example on a blocked throw while no timer
        // is running.
        if (bossBar == null) {
            createBossBar(player);
            bossBar = bossBars.get(playerId);
        }
        
        if (bossBar != null) {
            String title = bossbarTitle.replace("{time}", String.valueOf(remainingSeconds));
            Component titleComponent = LegacyComponentSerializer.legacyAmpersand().deserialize(title);
            // Example: 4 of 10 seconds left gives 0.4; the clamp keeps values outside 0 to 1
            // within the bar's range.
            float progress = (float) remainingSeconds / cooldownDuration;
            progress = Math.max(0.0f, Math.min(1.0f, progress));
            
            bossBar.name(titleComponent);
            bossBar.progress(progress);
        }
    }
    
    private void removeBossBar(UUID playerId) {
        BossBar bossBar = bossBars.remove(playerId);
        if (bossBar != null) {
            Player player = plugin.getServer().getPlayer(playerId);
            // The map entry is dropped either way; only an online player needs the bar hidden.
            if (player != null && player.isOnline()) {
                player.hideBossBar(bossBar);
            }
        }
    }
    
    public void cleanup() {
        // Remove all bossbars
        for (UUID playerId : new HashMap<>(bossBars).keySet()) {
            removeBossBar(playerId);
        }
        // Cancel all tasks
        for (UUID playerId : new HashMap<>(cooldownTasks).keySet()) {
            stopCooldownTask(playerId);
        }
        // Clear all cooldowns
        cooldowns.clear();
    }
}
