// Stand-in for the Minecraft server API's Sound: the game's sounds are not part of this stand-in host,
// so every name given to valueOf is refused as a real server refuses an unknown one.
package org.bukkit;

public enum Sound {
}
