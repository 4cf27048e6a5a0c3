// Stand-in for the Bukkit server API (not on Maven Central): only what DRank calls.
package org.bukkit.command;

public interface CommandSender {

    void sendMessage(String message);

    boolean hasPermission(String name);

    String getName();
}
