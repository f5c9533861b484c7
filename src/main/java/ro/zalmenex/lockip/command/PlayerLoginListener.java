package ro.zalmenex.lockip.command;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.logging.Level;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerPreLoginEvent;

import ro.zalmenex.lockip.Plugin;

/**
 * Refuses protected names that connect from another address, and tells staff when a joining player
 * shares an address with someone already online.
 */
public class PlayerLoginListener implements Listener {

    @EventHandler
    public void onPlayerPreLogin(PlayerPreLoginEvent le) {
        String playerIP = le.getAddress().getHostAddress();

        // Protected player joining from an IP that doesn't match the stored one.
        if (Plugin.getPlayers().get("players." + le.getName().toLowerCase()) != null &&
                !Plugin.getPlayers().getString("players." + le.getName().toLowerCase()).equals(playerIP)) {
            le.setResult(PlayerPreLoginEvent.Result.KICK_FULL);
            le.setKickMessage(ChatColor.RED + Plugin.getPlugin().getConfig().getString("kick-reason"));
            if (Plugin.getPlugin().getConfig().getBoolean("ban-offender-ip")) {
                // The ban targets the connecting address, not the stored one, so the owner can
                // still get in.
                Plugin.getPlugin().getServer().banIP(playerIP);
            }

            Player caughtPlayer = null;

            // Notify everyone with the notification permission or op.
            for (Player p : Plugin.getPlugin().getServer().getOnlinePlayers()) {
                // The permission name is read from config on every check, and ops are notified
                // even without it.
                if (!p.hasPermission(Plugin.getPlugin().getConfig().getString("notification-permission")) && !p.isOp()) {
                    continue;
                }
                if (caughtPlayer != null) {
                    p.sendMessage(ChatColor.RED + caughtPlayer.getName() + " tried logging in as " + le.getName() + " from IP \"" + playerIP + "\"!");
                }
                else {
                    p.sendMessage(ChatColor.RED + "Someone tried logging in as " + le.getName() + " from IP \"" + playerIP + "\"!");
                }

            }

            if (caughtPlayer != null) {
                log(caughtPlayer.getName() + " attempted to join as " + le.getName() + " from IP \"" + playerIP + "\".");
            }
            else {
                log(le.getName() + " attempted to join from a different location (" + playerIP + ").");
            }
        }
    }

    @EventHandler
    public void onPlayerJoin(PlayerJoinEvent je) {
        // This only reports status. The lock itself is enforced at pre-login.
        if (Plugin.getPlayers().get("players." + je.getPlayer().getName().toLowerCase()) != null) {
            je.getPlayer().sendMessage(ChatColor.GREEN + "You are protected.");
        }

        // IP duplicates are only announced, not recorded.
        String playerIP = je.getPlayer().getAddress().getAddress().getHostAddress();
        for (Player p : Bukkit.getOnlinePlayers()) {
            String ip = p.getAddress().getAddress().getHostAddress();
            if (ip.equals(playerIP)) {
                // The joining player is already in the online list at this point, so it would
                // otherwise match itself.
                if (je.getPlayer().getName().equalsIgnoreCase(p.getName())) {
                    // Skip the joining player.
                    continue;
                }
                // Yes, someone's already on this IP.
                for (Player p1 : Plugin.getPlugin().getServer().getOnlinePlayers()) {
                    if (!p1.hasPermission(Plugin.getPlugin().getConfig().getString("notification-permission")) && !p1.isOp()) {
                        continue;
                    }
                    p1.sendMessage(ChatColor.RED + je.getPlayer().getName() + " logged in on the same IP (" + playerIP + ") as " + p.getName() + ".");
                }

                // Stops at the first match, so only one other player is named per join.
                return;
            }
        }
    }

    /**
     * Appends a "[MM-dd-yyyy HH:mm:ss] message" line. The folder and file are created on demand,
     * and append mode keeps earlier entries.
     */
    private void log(String message) {
        // Log to the console and to the offenders file.
        Plugin.getPlugin().getLogger().log(Level.SEVERE, message);

        try {
            File dataFolder = Plugin.getPlugin().getDataFolder();
            if (!dataFolder.exists()) {
                dataFolder.mkdir();
            }
            File offendersFile = new File(dataFolder, "offenders.txt");
            if (!offendersFile.exists()) {
                offendersFile.createNewFile();
            }
            PrintWriter pw = new PrintWriter(new FileWriter(offendersFile, true));
            Date d = new Date();
            DateFormat dateFormat = new SimpleDateFormat("MM-dd-yyyy");
            DateFormat timeFormat = new SimpleDateFormat("HH:mm:ss");
            pw.println("[" + dateFormat.format(d) + " " + timeFormat.format(d) + "] " + message);

            pw.flush();
            pw.close();
        }
        catch (IOException ie) {
            Plugin.getPlugin().getLogger().log(Level.SEVERE, "IPLock was unable to write to the offenders log file!");
            ie.printStackTrace();
        }
    }

}
