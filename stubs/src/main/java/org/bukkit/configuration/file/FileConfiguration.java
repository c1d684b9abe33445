// Stand-in for the Paper server and its API.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.FileReader;
import java.util.Map;
import java.util.Objects;

import org.yaml.snakeyaml.Yaml;

public class FileConfiguration {

    private Map<?, ?> root = Map.of();

    public FileConfiguration(File file) {
        try (FileReader reader = new FileReader(file)) {
            // Invalid YAML leaves this configuration empty without a message. Bukkit's
            // YamlConfiguration.loadConfiguration also logs an error.
            Map<?, ?> loaded = new Yaml().load(reader);
            root = loaded == null ? root : loaded;
        } catch (Exception e) {
            // A missing or unreadable file leaves the configuration empty.
        }
    }

    private Object get(String path) {
        Object value = root;
        for (String key : path.split("\\.")) {
            value = value instanceof Map ? ((Map<?, ?>) value).get(key) : null;
        }
        return value;
    }

    public int getInt(String path, int def) { return get(path) instanceof Number number ? number.intValue() : def; }

    public String getString(String path, String def) { return Objects.toString(get(path), def); }
}
