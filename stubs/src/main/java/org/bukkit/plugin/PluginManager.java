// Stand-in for Paper's org.bukkit.plugin.PluginManager: loads plug-ins from plugin.yml and calls their event handlers.
package org.bukkit.plugin;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import org.bukkit.Server;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

public class PluginManager {

    private record Handler(JavaPlugin plugin, Listener listener, Method method, EventPriority priority) {
    }

    private final Server server;
    private final List<Handler> handlers = new ArrayList<>();

    public PluginManager(Server server) {
        this.server = server;
    }

    // A jar or classes folder; its data folder is <name>/ beside it.
    public JavaPlugin loadPlugin(File file) throws IOException {
        URLClassLoader loader = new URLClassLoader(new URL[] {file.toURI().toURL()}, getClass().getClassLoader());
        URL description = loader.findResource("plugin.yml");
        if (description == null) {
            throw new IOException(file + " holds no plugin.yml");
        }
        Map<String, Object> values;
        try (InputStream in = description.openStream()) {
            values = new Yaml().load(in);
        }
        String name = (String) values.get("name");
        try {
            JavaPlugin plugin = (JavaPlugin) loader.loadClass((String) values.get("main"))
                    .getDeclaredConstructor().newInstance();
            plugin.init(server, name, new File(file.getAbsoluteFile().getParentFile(), name), loader);
            return plugin;
        } catch (ReflectiveOperationException e) {
            throw new IOException("cannot create the main class of " + name, e);
        }
    }

    /**
     * Runs onEnable each time; Paper skips an already enabled plug-in.
     */
    public void enablePlugin(JavaPlugin plugin) {
        plugin.onEnable();
    }

    public void disablePlugin(JavaPlugin plugin) {
        plugin.onDisable();
        // Only handlers are dropped; Paper also cancels the plug-in's scheduled tasks.
        handlers.removeIf(handler -> handler.plugin() == plugin);
    }

    public void registerEvents(Listener listener, JavaPlugin plugin) {
        // Public methods only; Paper also registers non-public declared handlers.
        for (Method method : listener.getClass().getMethods()) {
            EventHandler annotation = method.getAnnotation(EventHandler.class);
            if (annotation != null && method.getParameterCount() == 1) {
                handlers.add(new Handler(plugin, listener, method, annotation.priority()));
            }
        }
    }

    public void callEvent(Event event) {
        List<Handler> called = handlers.stream()
                .filter(handler -> handler.method().getParameterTypes()[0].isInstance(event))
                .sorted(Comparator.comparing(Handler::priority))
                .toList();
        for (Handler handler : called) {
            try {
                handler.method().invoke(handler.listener(), event);
            } catch (ReflectiveOperationException e) {
                // A throwing handler stops the rest here; Paper logs the error and goes on.
                throw new IllegalStateException("handler " + handler.method() + " failed", e);
            }
        }
    }
}
