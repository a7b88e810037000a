// Stand-in for the Minecraft server API's PluginCommand: a plug-in's command and the executor it runs.
package org.bukkit.command;

public class PluginCommand {
    private CommandExecutor executor;

    public void setExecutor(CommandExecutor executor) {
        this.executor = executor;
    }
}
