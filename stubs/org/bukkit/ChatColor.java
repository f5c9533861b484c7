// Stand-in for the server API.
package org.bukkit;

public enum ChatColor {
    /**
     * Only four of Bukkit's codes exist here.
     */
    GREEN('a'), RED('c'), ITALIC('o'), RESET('r');

    private final char code;

    ChatColor(char code) {
        this.code = code;
    }

    @Override
    public String toString() {
        return "\u00A7" + code;
    }
}
