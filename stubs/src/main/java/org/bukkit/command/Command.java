// Stand-in for the Minecraft server API's Command: the command that a CommandExecutor is handed.
package org.bukkit.command;

public class Command {
}
