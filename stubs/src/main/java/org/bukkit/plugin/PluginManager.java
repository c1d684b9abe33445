// Stand-in for the Paper server and its API.
package org.bukkit.plugin;

import java.lang.reflect.Method;
import java.util.*;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.plugin.java.JavaPlugin;

public class PluginManager {

    private final List<Map.Entry<Listener, Method>> handlers = new ArrayList<>();

    /**
     * The plugin argument is ignored here. Bukkit refuses to register listeners for a plugin that
     * is not enabled.
     */
    public void registerEvents(Listener listener, JavaPlugin plugin) {
        for (Method method : listener.getClass().getMethods()) {
            if (method.isAnnotationPresent(EventHandler.class)) {
                handlers.add(Map.entry(listener, method));
            }
        }
        handlers.sort(Comparator.comparing(entry -> entry.getValue().getAnnotation(EventHandler.class).priority()));
    }

    public void callEvent(Object event) throws Exception {
        for (Map.Entry<Listener, Method> entry : handlers) {
            if (entry.getValue().getParameterTypes()[0].isInstance(event)) {
                entry.getValue().invoke(entry.getKey(), event);
            }
        }
    }
}
