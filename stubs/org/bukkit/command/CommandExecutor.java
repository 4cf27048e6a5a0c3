// Stand-in for the Bukkit server API (not on Maven Central): only what DRank calls.
package org.bukkit.command;

public interface CommandExecutor {

    boolean onCommand(CommandSender sender, Command command, String label, String[] args);
}
