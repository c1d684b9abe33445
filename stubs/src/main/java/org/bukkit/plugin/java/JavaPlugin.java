// Stand-in for the Paper server and its API.
package org.bukkit.plugin.java;

import java.io.*;
import java.nio.file.Files;
import java.util.*;
import java.util.logging.*;

import org.bukkit.Server;
import org.bukkit.command.PluginCommand;
import org.bukkit.configuration.file.FileConfiguration;
import org.yaml.snakeyaml.Yaml;

public abstract class JavaPlugin {

    private final Map<String, PluginCommand> commands = new HashMap<>();
    private final Logger logger = Logger.getAnonymousLogger();
    private Server server;
    private File configFile;
    private FileConfiguration config;

    /** Creates the main class that plugin.yml names. */
    public static JavaPlugin load(Server server) throws Exception {
        Map<String, Object> description;
        try (InputStream in = JavaPlugin.class.getClassLoader().getResourceAsStream("plugin.yml")) {
            description = new Yaml().load(in);
        }
        JavaPlugin plugin = (JavaPlugin) Class.forName((String) description.get("main")).getDeclaredConstructor().newInstance();
        Object name = description.get("name");
        plugin.server = server;
        plugin.configFile = new File(server.folder, "plugins/" + name + "/config.yml");
        ((Map<?, ?>) description.getOrDefault("commands", Map.of())).keySet()
                .forEach(command -> plugin.commands.put((String) command, new PluginCommand()));
        plugin.logger.setUseParentHandlers(false);
        plugin.logger.addHandler(new ConsoleHandler() {
            @Override
            public void publish(LogRecord record) {
                server.out.println("[" + name + "] " + record.getLevel() + ": " + record.getMessage());
            }
        });
        return plugin;
    }

    public void onEnable() {}

    public void onDisable() {}

    public void saveDefaultConfig() {
        if (!configFile.exists()) {
            configFile.getParentFile().mkdirs();
            try (InputStream in = getClass().getClassLoader().getResourceAsStream("config.yml")) {
                Files.copy(in, configFile.toPath());
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
    }

    public FileConfiguration getConfig() {
        if (config == null) {
            reloadConfig();
        }
        return config;
    }

    /**
     * Reads only the file on disk. Bukkit's reloadConfig also attaches the bundled config.yml as
     * defaults.
     */
    public void reloadConfig() { config = new FileConfiguration(configFile); }

    public PluginCommand getCommand(String name) { return commands.get(name); }

    public Logger getLogger() { return logger; }

    public Server getServer() { return server; }
}
