// Stand-in for the Minecraft server API's Plugin: what the server calls on a plug-in.
package org.bukkit.plugin;

public interface Plugin {
    PluginDescriptionFile getDescription();

    void onEnable();

    void onDisable();
}
