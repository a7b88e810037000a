// Stand-in for the Minecraft server API's EntityType: the type that the plug-in spawns.
package org.bukkit.entity;

public enum EntityType {
    FIREWORK
}
