// Stand-in for the game server: enables the plug-in from plugin.yml; its console simulates players.
package org.bukkit;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Scanner;
import java.util.Set;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerPreLoginEvent;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

public class Server {

    private static final String OCTET = "(25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)";

    private final Map<String, Player> online = new LinkedHashMap<>();
    private final Set<String> bannedIPs = new HashSet<>();
    private final Map<String, Command> commands = new LinkedHashMap<>();
    private final PluginManager pluginManager = new PluginManager();

    /**
     * Bukkit's Server is an interface; here the constructor reads plugin.yml, creates every listed
     * command and enables a new instance of the main class.
     */
    @SuppressWarnings("unchecked")
    public Server(File pluginsFolder) throws ReflectiveOperationException {
        Bukkit.server = this;
        Map<String, Object> description = new Yaml().load(Server.class.getResourceAsStream("/plugin.yml"));
        ((Map<String, Object>) description.get("commands")).keySet().forEach(name -> commands.put(name, new Command(name)));
        String name = (String) description.get("name");
        JavaPlugin plugin = (JavaPlugin) Class.forName((String) description.get("main")).getDeclaredConstructor().newInstance();
        plugin.enable(this, new File(pluginsFolder, name));
        System.out.println("Enabled " + name);
    }

    public PluginManager getPluginManager() {
        return pluginManager;
    }

    public Command getPluginCommand(String name) {
        return commands.get(name);
    }

    public Collection<Player> getOnlinePlayers() {
        return online.values();
    }

    /**
     * Needs the exact name in any case; Bukkit's getPlayer also matches a name prefix.
     */
    public Player getPlayer(String name) {
        return online.get(name.toLowerCase());
    }

    /**
     * Kept in memory only and forgotten by a new Server, whereas Bukkit stores IP bans.
     */
    public void banIP(String address) {
        bannedIPs.add(address);
    }

    /** The reason a connection is refused, or null. */
    public String join(String name, String ip) throws IOException, ReflectiveOperationException {
        if (!ip.matches(OCTET + "(\\." + OCTET + "){3}|.*:.*")) {
            return "Not an IP address.";
        }
        if (bannedIPs.contains(ip)) {
            return "Your IP address is banned from this server.";
        }
        PlayerPreLoginEvent preLogin = new PlayerPreLoginEvent(name, InetAddress.getByName(ip));
        pluginManager.callEvent(preLogin);
        if (preLogin.getResult() != PlayerPreLoginEvent.Result.ALLOWED) {
            return preLogin.getKickMessage();
        }
        Player player = new Player(name, preLogin.getAddress());
        online.put(name.toLowerCase(), player);
        pluginManager.callEvent(new PlayerJoinEvent(player));
        return null;
    }

    /**
     * Returns nothing, where Bukkit's returns false when no command matches.
     */
    public void dispatchCommand(CommandSender sender, String line) {
        String[] words = line.split(" +");
        Command command = commands.get(words[0].toLowerCase());
        if (command == null) {
            sender.sendMessage("Unknown command: " + words[0]);
        } else {
            command.execute(sender, words[0], Arrays.copyOfRange(words, 1, words.length));
        }
    }

    public static void main(String[] args) throws IOException, ReflectiveOperationException {
        Server server = new Server(new File("plugins"));
        Scanner in = new Scanner(System.in);
        for (String line; in.hasNextLine() && !(line = in.nextLine().trim()).equals("stop"); ) {
            String[] words = line.split(" +", 3);
            try {
                switch (words[0]) {
                    case "join" -> {
                        String refused = server.join(words[1], words[2]);
                        if (refused != null) {
                            System.out.println(words[1] + " was refused: " + refused);
                        }
                    }
                    case "quit" -> server.online.remove(words[1].toLowerCase());
                    case "op" -> server.getPlayer(words[1]).setOp(true);
                    case "perm" -> server.getPlayer(words[1]).addPermission(words[2]);
                    case "as" -> server.dispatchCommand(server.getPlayer(words[1]), words[2]);
                    default -> server.dispatchCommand(new ConsoleCommandSender(), line);
                }
            } catch (ArrayIndexOutOfBoundsException | UnknownHostException e) {
                System.out.println("Usage: join <name> <ip>, quit|op <name>, perm <name> <permission>, as <name> <command>");
            } catch (NullPointerException e) {
                System.out.println(words[1] + " is not online.");
            }
        }
    }
}
