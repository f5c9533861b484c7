package ro.zalmenex.lockip.command;

import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.entity.Player;

import ro.zalmenex.lockip.Plugin;

/**
 * With "<player>", stores that online player's current IP. With "<player> <ip>", stores the given
 * IP.
 */
public class ProtectCommand implements CommandExecutor {

    @Override
    public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
        if (this.isAllowed(sender)) {
            // Manual form: overwrites any existing entry, the player need not be online, and
            // arguments past the second are ignored.
            if (args.length > 1) {
                // Lower-cased to match the keys the login listener looks up.
                String selPlayerName = args[0].toLowerCase();
                String selPlayerIP = args[1];

                Plugin.getPlayers().set("players." + selPlayerName, selPlayerIP);
                Plugin.savePlayers();

                sender.sendMessage(ChatColor.GREEN + args[0] + "'s IP has been updated to \"" + ChatColor.ITALIC + selPlayerIP + ChatColor.RESET + ChatColor.GREEN + "\".");
                return true;
            } else if (args.length > 0) {
                // One-argument form: only records players not yet protected, so changing a stored
                // IP needs the manual form.
                Player selPlayer = Plugin.getPlugin().getServer().getPlayer(args[0]);
                String selPlayerIP;

                if (selPlayer != null) {
                    selPlayerIP = selPlayer.getAddress().getAddress().getHostAddress();
                } else {
                    sender.sendMessage(ChatColor.RED + "Player not online!");
                    return true;
                }

                if (Plugin.getPlayers().get("players." + selPlayer.getName().toLowerCase()) == null) {
                    Plugin.getPlayers().set("players." + selPlayer.getName().toLowerCase(), selPlayerIP);
                    Plugin.savePlayers();

                    sender.sendMessage(ChatColor.GREEN + "Player " + selPlayer.getName() + " (" + ChatColor.ITALIC + selPlayerIP + ChatColor.RESET + ChatColor.GREEN + ") is now protected!");
                    return true;
                } else {
                    sender.sendMessage(ChatColor.RED + "Player already protected!");
                    return true;
                }
            } else {
                sender.sendMessage(ChatColor.RED + "Not enough arguments!");
                sender.sendMessage(ChatColor.RED + "Usage: /" + cmd.getName() + " [player] [manual IP]");
                return true;
            }
        } else {
            sender.sendMessage(ChatColor.RED + "You don't have permission!");
            return true;
        }
    }

    /**
     * Only op players and the console may run it. Every other sender type is refused.
     */
    public boolean isAllowed(CommandSender sender) {
        if (sender instanceof Player) {
            if (sender.isOp()) {
                return true;
            }
        }
        if (sender instanceof ConsoleCommandSender) {
            return true;
        }
        return false;
    }
}
