/*
 * Gives a target player a rank or takes it away by writing players.yml in the plug-in's data
 * folder, keyed by the target's UUID. It then tells the target, and tells the sender or, when
 * there is no sender, the plug-in log. The file is read once per instance and saved whole after
 * each change, so an instance holds what was on disk when it was built.
 */
package fr.telrolin.drank.manager.player;

import fr.telrolin.drank.DRank;
import fr.telrolin.drank.manager.rank.Rank;

import java.io.File;
import java.io.IOException;

import org.bukkit.ChatColor;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;

public class PlayerDataManager {

    private final DRank dRank;
    private final Player sender;
    private final Player target;
    private final File file;
    private final YamlConfiguration data;

    // sender is null when the command comes from the console
    public PlayerDataManager(DRank dRank, Player sender, Player target) {
        this.dRank = dRank;
        this.sender = sender;
        this.target = target;
        this.file = new File(dRank.getDataFolder(), "players.yml");
        this.data = YamlConfiguration.loadConfiguration(this.file);
    }

    public void setRank(String name) throws IOException {
        // Names match ignoring case and the first configured match wins, so "moderator" finds
        // Moderator and the stored value is the configured spelling.
        final Rank rank = this.dRank.getRanks().stream().filter(r -> r.getName().equalsIgnoreCase(name)).findFirst().orElse(null);
        if (rank == null) {
            this.tellSender(ChatColor.RED, "There is no rank named " + name);
            return;
        }
        // Setting the same UUID again replaces the earlier rank rather than adding one.
        this.data.set(this.target.getUniqueId().toString(), rank.getName());
        // The messages come after the save, so a save that throws IOException leaves everyone
        // untold.
        this.data.save(this.file);
        this.tellSender(ChatColor.GREEN, this.target.getName() + " now has the rank " + rank.getName());
        this.target.sendMessage(ChatColor.GREEN + "You now have the rank " + rank.getName());
    }

    public void removeRank() throws IOException {
        // Null removes the key; for a player who has no rank this still saves and reports success.
        this.data.set(this.target.getUniqueId().toString(), null);
        this.data.save(this.file);
        this.tellSender(ChatColor.GREEN, this.target.getName() + " no longer has a rank");
        this.target.sendMessage(ChatColor.GREEN + "Your rank has been removed");
    }

    private void tellSender(ChatColor color, String message) {
        // Only a player sender gets the colour; the log gets the bare text.
        if (this.sender != null) {
            this.sender.sendMessage(color + message);
        } else {
            this.dRank.getLogger().info(message);
        }
    }
}
