// Stand-in for the server API.
package org.bukkit.entity;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.HashSet;
import java.util.Set;

import org.bukkit.command.CommandSender;

public class Player implements CommandSender {

    private final String name;
    private final InetSocketAddress address;
    private final Set<String> permissions = new HashSet<>();
    private boolean op;

    public Player(String name, InetAddress address) {
        this.name = name;
        this.address = new InetSocketAddress(address, 25565);
    }

    public String getName() {
        return name;
    }

    public InetSocketAddress getAddress() {
        return address;
    }

    public boolean hasPermission(String permission) {
        // Ignores op status, whereas on Bukkit an op also holds permissions that default to op.
        return permissions.contains(permission);
    }

    public void addPermission(String permission) {
        permissions.add(permission);
    }

    public boolean isOp() {
        return op;
    }

    public void setOp(boolean op) {
        this.op = op;
    }

    public void sendMessage(String message) {
        System.out.println("[" + name + "] " + message);
    }
}
