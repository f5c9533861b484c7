// Stand-in for the server API.
package org.bukkit;

import java.util.Collection;

import org.bukkit.entity.Player;

public final class Bukkit {

    /**
     * Overwritten by each new Server; Bukkit sets its server once.
     */
    static Server server;

    public static Collection<Player> getOnlinePlayers() {
        return server.getOnlinePlayers();
    }
}
