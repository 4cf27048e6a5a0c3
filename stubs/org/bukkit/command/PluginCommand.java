// Stand-in for the Bukkit server API (not on Maven Central): only what DRank calls.
package org.bukkit.command;

public final class PluginCommand extends Command {

    private CommandExecutor executor;

    public CommandExecutor getExecutor() {
        // Null until set; Bukkit's returns the owning plugin instead.
        return executor;
    }

    public void setExecutor(CommandExecutor executor) {
        this.executor = executor;
    }
}
