// Stand-in for the Paper server and its API.
package org.bukkit;

import java.io.*;
import java.util.*;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.serializer.legacy.LegacyComponentSerializer;

import org.bukkit.command.*;
import org.bukkit.entity.*;
import org.bukkit.event.entity.ProjectileLaunchEvent;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitRunnable;

/** Ticks 20 times a second; ticks and console lines hold its lock, as the main thread. */
public class Server {

    public final File folder;
    public final PrintStream out;
    private final PluginManager pluginManager = new PluginManager();
    private final Map<String, Player> players = new HashMap<>();
    private final List<BukkitRunnable> tasks = new ArrayList<>();
    private final CommandSender console = message -> print("CONSOLE chat", message);
    private final JavaPlugin plugin;

    public Server(File folder, PrintStream out) throws Exception {
        this.folder = folder;
        this.out = out;
        plugin = JavaPlugin.load(this);
        synchronized (this) {
            plugin.onEnable();
        }
        new Timer(true).scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                synchronized (Server.this) {
                    tasks.removeIf(task -> !task.tick());
                }
            }
        }, 50, 50);
    }

    public static void main(String[] args) throws Exception {
        Server server = new Server(new File("."), System.out);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line; (line = in.readLine()) != null && !line.equals("stop"); ) {
            try {
                if (line.startsWith("wait ")) {
                    Thread.sleep((long) (Double.parseDouble(line.substring(5)) * 1000));
                } else {
                    server.console(line);
                }
            } catch (Exception e) {
                server.out.println(e);
            }
        }
        server.stop();
    }

    public synchronized void console(String line) throws Exception {
        String[] words = line.split(" ");
        boolean tab = words[0].equals("tab");
        if (words[0].equals("throw")) {
            Player player = players.computeIfAbsent(words[1], name -> new Player(name, this));
            launch(player, EntityType.valueOf(words.length > 2 ? words[2].toUpperCase() : "ENDER_PEARL"));
        } else if (words[0].equals("quit")) {
            players.remove(words[1]).quit();
        } else {
            words = (tab ? line.substring(4) : line).split(" ", -1);
            PluginCommand command = plugin.getCommand(words[0]);
            String[] args = Arrays.copyOfRange(words, 1, words.length);
            if (tab) {
                out.println("Completions: " + command.getTabCompleter().onTabComplete(console, command, words[0], args));
            } else {
                command.getExecutor().onCommand(console, command, words[0], args);
            }
        }
    }

    public synchronized void launch(Object shooter, EntityType type) throws Exception {
        ProjectileLaunchEvent event = new ProjectileLaunchEvent(new Projectile(shooter, type));
        pluginManager.callEvent(event);
        // A cancelled event only changes the printed word here, since no projectile exists. In
        // Paper, cancelling the launch event stops the projectile from being launched.
        out.println(shooter + " threw " + type + ": " + (event.isCancelled() ? "cancelled" : "launched"));
    }

    /**
     * Only onDisable runs, and scheduled tasks keep ticking afterwards. Bukkit, by contrast,
     * cancels a plugin's tasks when it disables the plugin.
     */
    public synchronized void stop() { plugin.onDisable(); }

    public void print(String what, Component message) {
        out.println(what + ": " + LegacyComponentSerializer.legacyAmpersand().serialize(message));
    }

    public void schedule(BukkitRunnable task) { tasks.add(task); }

    public PluginManager getPluginManager() { return pluginManager; }

    public Player getPlayer(UUID id) {
        return players.values().stream().filter(p -> p.getUniqueId().equals(id)).findFirst().orElse(null);
    }
}
