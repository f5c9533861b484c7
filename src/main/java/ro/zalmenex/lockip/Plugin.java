package ro.zalmenex.lockip;

import java.io.File;
import java.io.IOException;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.java.JavaPlugin;

import ro.zalmenex.lockip.command.PlayerLoginListener;
import ro.zalmenex.lockip.command.ProtectCommand;

/**
 * Binds protected player names to IP addresses. Entries live under "players.<lower-cased name>" in
 * players.yml.
 */
public class Plugin extends JavaPlugin {

    private static Plugin plugin;

    public static FileConfiguration players;
    public static File playersConfigurationFile;

    public void onEnable() {
        plugin = this;

        // players.yml sits in the plugin's data folder. If the file does not exist yet,
        // loadConfiguration returns an empty configuration.
        playersConfigurationFile = new File(getDataFolder(), "players.yml");

        players = YamlConfiguration.loadConfiguration(playersConfigurationFile);

        this.saveDefaultConfig();
        getServer().getPluginManager().registerEvents(new PlayerLoginListener(), this);
        getCommand("protect").setExecutor(new ProtectCommand());
    }

    public static Plugin getPlugin() {
        return plugin;
    }

    public static FileConfiguration getPlayers() {
        return players;
    }

    /**
     * Writes the whole in-memory player map to disk. A failed write is only printed, so changes
     * stay in memory until the next successful save.
     */
    public static void savePlayers() {
        try {
            players.save(playersConfigurationFile);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
