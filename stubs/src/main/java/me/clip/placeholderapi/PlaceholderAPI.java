// Stand-in for the PlaceholderAPI plug-in's API, which no registry serves: fills in the player's name.
package me.clip.placeholderapi;

import org.bukkit.entity.Player;

public final class PlaceholderAPI {
    private PlaceholderAPI() {
    }

    public static String setPlaceholders(Player player, String text) {
        // Only %player_name% is filled here; the real API fills any placeholder of an installed
        // expansion.
        return text.replace("%player_name%", player.getName());
    }
}
