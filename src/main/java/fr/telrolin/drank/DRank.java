/*
 * Plug-in entry point: enabling it copies the default config.yml when none exists, turns each name
 * in its ranks list into a Rank, keeping order and duplicates, then gives the rank command to
 * RankCommand.
 */
package fr.telrolin.drank;

import fr.telrolin.drank.commands.RankCommand;
import fr.telrolin.drank.manager.rank.Rank;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.plugin.java.JavaPlugin;

public class DRank extends JavaPlugin {

    private final List<Rank> ranks = new ArrayList<>();

    @Override
    public void onEnable() {
        this.saveDefaultConfig();
        this.getConfig().getStringList("ranks").forEach(name -> this.ranks.add(new Rank(name)));
        this.getCommand("rank").setExecutor(new RankCommand(this));
    }

    public List<Rank> getRanks() {
        return this.ranks;
    }
}
