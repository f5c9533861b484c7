// Stand-in for the server API.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.logging.Logger;

import org.bukkit.Server;
import org.bukkit.command.Command;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;

public abstract class JavaPlugin {

    private Server server;
    private File dataFolder;
    private FileConfiguration config;

    public void enable(Server server, File dataFolder) {
        this.server = server;
        this.dataFolder = dataFolder;
        onEnable();
    }

    public void onEnable() {
    }

    public Server getServer() {
        return server;
    }

    public File getDataFolder() {
        return dataFolder;
    }

    public Logger getLogger() {
        // Bukkit returns the plug-in's own logger, which prefixes messages with its name.
        return Logger.getLogger(dataFolder.getName());
    }

    public Command getCommand(String name) {
        return server.getPluginCommand(name);
    }

    public void saveDefaultConfig() {
        File file = new File(dataFolder, "config.yml");
        if (!file.exists()) {
            dataFolder.mkdirs();
            try {
                Files.copy(getClass().getResourceAsStream("/config.yml"), file.toPath());
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public FileConfiguration getConfig() {
        if (config == null) {
            // Loads the file alone; Bukkit's getConfig also sets defaults from the bundled
            // config.yml.
            config = YamlConfiguration.loadConfiguration(new File(dataFolder, "config.yml"));
        }
        return config;
    }
}
