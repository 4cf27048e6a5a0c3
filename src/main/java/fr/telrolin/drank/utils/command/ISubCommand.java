/*
 * Named handler that an ICommand registers by getName() and runs with the arguments after that
 * name; ICommand reports any Exception it throws.
 */
package fr.telrolin.drank.utils.command;

import org.bukkit.command.CommandSender;

public abstract class ISubCommand {

    private final String name;
    private final ICommand parent;

    public ISubCommand(String name, ICommand parent) {
        this.name = name;
        this.parent = parent;
    }

    public String getName() {
        return this.name;
    }

    public abstract void onCommand(CommandSender sender, String[] args) throws Exception;
}
