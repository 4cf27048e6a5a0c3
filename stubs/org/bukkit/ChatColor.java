// Stand-in for the Bukkit server API (not on Maven Central): only what DRank calls.
package org.bukkit;

public enum ChatColor {
    GREEN('a'), GOLD('6'), YELLOW('e'), GRAY('7'), RED('c');

    private final char code;

    ChatColor(char code) {
        this.code = code;
    }

    @Override
    public String toString() {
        return "\u00A7" + code;
    }
}
