// Stand-in for the Minecraft server API's Player: the members that the plug-in calls.
package org.bukkit.entity;

import org.bukkit.Location;
import org.bukkit.Sound;
import org.bukkit.command.CommandSender;

public interface Player extends Entity, CommandSender {
    String getName();

    boolean hasPermission(String name);

    boolean isOp();

    boolean isOnline();

    void playSound(Location location, Sound sound, float volume, float pitch);
}
