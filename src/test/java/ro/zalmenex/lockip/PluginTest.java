/*
 * Checks the IPLock plug-in through the stub server: each test builds a Server on a fresh
 * temporary plugins folder, which enables the plug-in, and a second Server on the same folder
 * re-enables it to test restarts and config edits. Console and player messages all print to
 * System.out, so it is redirected into one buffer that tests compare as text. Stored addresses are
 * read back through Plugin.getPlayers().
 */
package ro.zalmenex.lockip;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;

import org.bukkit.Server;
import org.bukkit.command.ConsoleCommandSender;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class PluginTest {

    @TempDir
    File plugins;
    Server server;
    final ByteArrayOutputStream out = new ByteArrayOutputStream();

    @BeforeEach
    void start() throws Exception {
        // Redirected before the Server is built so start-up output lands in the buffer that setup
        // later empties.
        System.setOut(new PrintStream(out, true));
        server = new Server(plugins);
        run("protect Alice 203.0.113.7");
        server.join("staff", "192.0.2.1");
        // staff by op status and helper by the iplock.notify permission are the ones tests expect
        // notices for; guest has neither.
        server.getPlayer("staff").setOp(true);
        server.join("helper", "192.0.2.2");
        server.getPlayer("helper").addPermission("iplock.notify");
        server.join("guest", "2001:db8::3");
        out.reset();
    }

    String run(String line) {
        server.dispatchCommand(new ConsoleCommandSender(), line);
        // Returns all output since the last reset, not just this reply, hence the endsWith checks.
        return out.toString();
    }

    String ip(String name) {
        return Plugin.getPlayers().getString("players." + name);
    }

    Path file(String name) {
        return new File(plugins, "IPLock/" + name).toPath();
    }

    @Test
    void startWritesDefaultsAndKeepsPlayers() throws Exception {
        assertTrue(Files.readString(file("config.yml")).contains("ban-offender-ip: false"));
        server = new Server(plugins);
        assertEquals("203.0.113.7", ip("alice"));
    }

    @Test
    void manualProtectOverwrites() {
        assertTrue(run("protect Alice 198.51.100.4").contains("Alice's IP has been updated"));
        assertEquals("198.51.100.4", ip("alice"));
    }

    @Test
    void protectStoresOnlinePlayersIPOnce() {
        assertTrue(run("protect nobody").endsWith("§cPlayer not online!\n"));
        // The compact 2001:db8::3 comes back in InetAddress's full form, 2001:db8:0:0:0:0:0:3.
        assertTrue(run("protect Guest").endsWith("§aPlayer guest (§o2001:db8:0:0:0:0:0:3§r§a) is now protected!\n"));
        run("protect guest 198.51.100.4");
        assertTrue(run("protect guest").endsWith("§cPlayer already protected!\n"));
        assertEquals("198.51.100.4", ip("guest"));
    }

    @Test
    void onlyConsoleAndOpsMayProtect() {
        server.dispatchCommand(server.getPlayer("guest"), "protect guest");
        // The buffer still holds guest's refusal, so the console's reply follows it in one string.
        assertEquals("[guest] §cYou don't have permission!\n§cNot enough arguments!\n§cUsage: /protect [player] [manual IP]\n", run("protect"));
        server.dispatchCommand(server.getPlayer("staff"), "protect staff");
        assertEquals("192.0.2.1", ip("staff"));
    }

    @Test
    void lockRefusesOtherIPsAndTellsStaff() throws Exception {
        assertEquals("§cThis name is protected and may not join from your IP address.", server.join("alice", "198.51.100.9"));
        String told = "§cSomeone tried logging in as alice from IP \"198.51.100.9\"!\n";
        // staff hears first because the stub lists online players in join order.
        assertEquals("[staff] " + told + "[helper] " + told, out.toString());
        assertTrue(Files.readString(file("offenders.txt")).contains("] alice attempted to join from a different location"));
        Files.writeString(file("config.yml"), "ban-offender-ip: true\n");
        server = new Server(plugins);
        // With banning enabled, this refused join is expected to ban its IP, so mallory from the
        // same IP is refused as banned.
        server.join("alice", "198.51.100.9");
        assertTrue(server.join("mallory", "198.51.100.9").contains("banned"));
        assertEquals(null, server.join("alice", "203.0.113.7"));
        // Addresses compare as parsed values: 2001:db8::10 equals the stored form, 2001:db8::1
        // does not.
        run("protect alice 2001:db8:0:0:0:0:0:10");
        assertTrue(server.join("alice", "2001:db8::1") != null);
        assertEquals(null, server.join("alice", "2001:db8::10"));
    }

    @Test
    void joinTellsProtectedPlayersAndReportsSharedIPs() throws Exception {
        server.join("alice", "203.0.113.7");
        server.join("bob", "203.0.113.7");
        server.join("carol", "2001:db8::1");
        String told = "§cbob logged in on the same IP (203.0.113.7) as alice.\n";
        assertEquals("[alice] §aYou are protected.\n[staff] " + told + "[helper] " + told, out.toString());
    }
}
