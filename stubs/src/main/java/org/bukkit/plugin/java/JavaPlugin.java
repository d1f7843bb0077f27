// Stand-in for Paper's org.bukkit.plugin.java.JavaPlugin: a plug-in's server, logger, data folder and config.yml.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.util.logging.Logger;

import org.bukkit.Server;
import org.bukkit.configuration.file.FileConfiguration;

public class JavaPlugin {

    private Server server;
    private Logger logger;
    private File dataFolder;
    private URLClassLoader loader;
    private FileConfiguration config;

    // Called by the PluginManager that loaded the plug-in.
    public void init(Server server, String name, File dataFolder, URLClassLoader loader) {
        this.server = server;
        this.logger = Logger.getLogger(name);
        this.dataFolder = dataFolder;
        this.loader = loader;
    }

    public void onEnable() {
    }

    public void onDisable() {
    }

    public Server getServer() {
        return server;
    }

    public Logger getLogger() {
        return logger;
    }

    // Copies config.yml out of the plug-in's own jar, unless the data folder holds one already.
    public void saveDefaultConfig() {
        File file = new File(dataFolder, "config.yml");
        if (file.exists()) {
            return;
        }
        URL resource = loader.findResource("config.yml");
        if (resource == null) {
            // Paper throws IllegalArgumentException here instead.
            throw new IllegalStateException("the plug-in's jar holds no config.yml");
        }
        try (InputStream in = resource.openStream()) {
            Files.createDirectories(dataFolder.toPath());
            Files.copy(in, file.toPath());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public void reloadConfig() {
        // No defaults from the jar's config.yml are attached, unlike Paper.
        config = new FileConfiguration(new File(dataFolder, "config.yml"));
    }

    public FileConfiguration getConfig() {
        // Null until reloadConfig runs; Paper loads the file on first call.
        return config;
    }
}
