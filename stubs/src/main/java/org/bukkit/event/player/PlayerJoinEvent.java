// Stand-in for the Minecraft server API's PlayerJoinEvent: no event is fired on the stand-in host.
package org.bukkit.event.player;

import org.bukkit.entity.Player;

public interface PlayerJoinEvent {
    Player getPlayer();

    void setJoinMessage(String joinMessage);
}
