/*
 * Base executor that shares calls between sub-commands registered by name and the subclass's own
 * two-argument onCommand, which gets every call no sub-command claims. Any Exception from either
 * is logged as severe and shown to the sender in red, and the server is always told the command
 * succeeded.
 */
package fr.telrolin.drank.utils.command;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;

public abstract class ICommand implements CommandExecutor {

    private final String name;
    private final Map<String, ISubCommand> subCommands = new HashMap<>();

    public ICommand(String name) {
        this.name = name;
    }

    public void addISubCommand(ISubCommand subCommand) {
        // Keys are the exact names, so lookup is case-sensitive, and a later sub-command with the
        // same name replaces the earlier one.
        this.subCommands.put(subCommand.getName(), subCommand);
    }

    public abstract void onCommand(CommandSender sender, String[] args) throws Exception;

    // Runs the sub-command named by the first argument with the remaining ones, else this command
    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        try {
            if (args.length > 0 && this.subCommands.containsKey(args[0])) {
                this.subCommands.get(args[0]).onCommand(sender, Arrays.copyOfRange(args, 1, args.length));
            } else {
                this.onCommand(sender, args);
            }
        } catch (Exception e) {
            Logger.getLogger(ICommand.class.getName()).log(Level.SEVERE, "The command " + label + " failed", e);
            sender.sendMessage(ChatColor.RED + "The command failed: " + e);
        }
        return true;
    }
}
