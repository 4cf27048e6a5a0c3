// Stand-in for the Bukkit server API (not on Maven Central): only what DRank calls.
package org.bukkit;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.bukkit.entity.Player;

public final class Bukkit {

    // The online players by lower-case name, filled by StandInServer
    static final Map<String, Player> players = new HashMap<>();

    private Bukkit() {
    }

    public static Player getPlayer(String name) {
        // Exact name only; Bukkit also matches a name prefix.
        return players.get(name.toLowerCase(Locale.ROOT));
    }
}
