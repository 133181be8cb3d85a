package org.bukkit.plugin;

import java.lang.reflect.Method;
import java.util.*;

import org.bukkit.event.*;
import org.bukkit.plugin.java.JavaPlugin;

/** Stand-in for Bukkit's PluginManager: handlers run by priority, then registration order. */
public class PluginManager {
    private final List<Plugin> plugins = new ArrayList<>();
    private final List<Handler> handlers = new ArrayList<>();

    private record Handler(Plugin plugin, Listener listener, Method method, EventPriority priority) {}

    public Plugin getPlugin(String name) {
        return plugins.stream().filter(plugin -> plugin.getName().equals(name)).findFirst().orElse(null);
    }

    public Plugin[] getPlugins() { return plugins.toArray(new Plugin[0]); }

    public boolean isPluginEnabled(String name) {
        Plugin plugin = getPlugin(name);
        return plugin != null && plugin.isEnabled();
    }

    public void enablePlugin(Plugin plugin) {
        if (!plugins.contains(plugin)) plugins.add(plugin);
        ((JavaPlugin) plugin).setEnabled(true);
    }

    /** Its listeners are dropped with it. */
    public void disablePlugin(Plugin plugin) {
        ((JavaPlugin) plugin).setEnabled(false);
        // Only listeners are dropped, where Bukkit also cancels the plugin's scheduled tasks.
        handlers.removeIf(handler -> handler.plugin == plugin);
    }

    public void registerEvents(Listener listener, Plugin plugin) {
        for (Method method : listener.getClass().getMethods()) {
            EventHandler annotation = method.getAnnotation(EventHandler.class);
            if (annotation != null) handlers.add(new Handler(plugin, listener, method, annotation.priority()));
        }
    }

    public void callEvent(Event event) {
        List<Handler> ordered = new ArrayList<>(handlers);
        ordered.sort(Comparator.comparing(Handler::priority));
        for (Handler handler : ordered) {
            if (handler.method.getParameterTypes()[0].isInstance(event)) {
                try {
                    handler.method.invoke(handler.listener, event);
                } catch (ReflectiveOperationException e) {
                    // A failing handler stops the event here, where Bukkit logs the error and goes
                    // on to the remaining handlers.
                    throw new IllegalStateException("Could not pass " + event.getClass().getSimpleName() + " to "
                            + handler.plugin.getName(), e);
                }
            }
        }
    }
}
