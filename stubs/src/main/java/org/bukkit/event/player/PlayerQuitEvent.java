// Stand-in for the Minecraft server API's PlayerQuitEvent: no event is fired on the stand-in host.
package org.bukkit.event.player;

import org.bukkit.entity.Player;

public interface PlayerQuitEvent {
    Player getPlayer();

    void setQuitMessage(String quitMessage);
}
