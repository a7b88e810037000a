// Stand-in for the Minecraft server API's Location: a place in a world that the plug-in only passes on.
package org.bukkit;

public class Location {
}
