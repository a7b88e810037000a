// Stand-in for the MVdWPlaceholderAPI plug-in's API, which no registry serves: fills in the player's name.
package be.maximvdw.placeholderapi;

import org.bukkit.entity.Player;

public final class PlaceholderAPI {
    private PlaceholderAPI() {
    }

    public static String replacePlaceholders(Player player, String text) {
        // Only {player} is replaced here; the real API also fills the many other placeholders it
        // knows.
        return text.replace("{player}", player.getName());
    }
}
