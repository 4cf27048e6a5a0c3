// Stand-in for a Minecraft server (not the game): it loads the plug-in that plugin.yml names and runs
// the lines typed on standard input, printing every message with the name of who got it.
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Locale;
import java.util.UUID;

import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.java.JavaPlugin;

public final class StandInServer {

    private final PrintStream out;
    private final JavaPlugin plugin;
    /**
     * The console is a Player here, so an instanceof Player check passes for it; Bukkit's console
     * sender is not a Player.
     */
    private final Sender console = new Sender("CONSOLE", true);

    public StandInServer(File pluginsFolder, PrintStream out) throws Exception {
        this.out = out;
        Bukkit.players.clear();
        PluginDescriptionFile description;
        try (InputStream in = StandInServer.class.getClassLoader().getResourceAsStream("plugin.yml")) {
            description = new PluginDescriptionFile(in);
        }
        plugin = (JavaPlugin) Class.forName(description.getMain()).getDeclaredConstructor().newInstance();
        plugin.init(description, new File(pluginsFolder, description.getName()));
        plugin.onEnable();
    }

    public JavaPlugin getPlugin() {
        return plugin;
    }

    public CommandSender getConsole() {
        return console;
    }

    public Player join(String name) {
        Sender player = new Sender(name, false);
        // Names are found only whole, ignoring case, while Bukkit's getPlayer also matches an
        // online name by its start.
        Bukkit.players.put(name.toLowerCase(Locale.ROOT), player);
        return player;
    }

    public void op(String name) {
        ((Sender) Bukkit.getPlayer(name)).op = true;
    }

    // Splits the line as the game does and hands it to the executor of the plug-in's command
    public void dispatch(CommandSender sender, String line) {
        String[] words = line.split(" ");
        PluginCommand command = plugin.getCommand(words[0]);
        if (command == null || command.getExecutor() == null) {
            sender.sendMessage("Unknown command: " + words[0]);
            return;
        }
        // The executor runs at once: unlike Bukkit, a permission declared in plugin.yml is not
        // checked and a false return shows no usage.
        command.getExecutor().onCommand(sender, command, words[0], Arrays.copyOfRange(words, 1, words.length));
    }

    public void stop() {
        plugin.onDisable();
    }

    public static void main(String[] args) throws Exception {
        StandInServer server = new StandInServer(new File("plugins"), System.out);
        System.out.println("Ready: type a command, join NAME, op NAME, as NAME COMMAND, or stop");
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        String line;
        while ((line = in.readLine()) != null && !line.equals("stop")) {
            String[] words = line.split(" ", 3);
            try {
                switch (words[0]) {
                    case "join" -> server.join(words[1]);
                    case "op" -> server.op(words[1]);
                    case "as" -> server.dispatch(Bukkit.getPlayer(words[1]), words[2]);
                    default -> server.dispatch(server.console, line);
                }
            } catch (RuntimeException e) {
                System.out.println("Cannot run '" + line + "': " + e);
            }
        }
        server.stop();
    }

    private final class Sender implements Player {

        private final String name;
        private boolean op;

        private Sender(String name, boolean op) {
            this.name = name;
            this.op = op;
        }

        @Override
        public void sendMessage(String message) {
            out.println("[" + name + "] " + message);
        }

        // The console and operators hold every permission, other players none
        @Override
        public boolean hasPermission(String permission) {
            return op;
        }

        @Override
        public String getName() {
            return name;
        }

        // The UUID that an offline-mode server gives this name
        @Override
        public UUID getUniqueId() {
            return UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
        }
    }
}
