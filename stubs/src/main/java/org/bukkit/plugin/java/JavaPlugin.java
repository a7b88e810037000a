// Stand-in for the Minecraft server API's JavaPlugin, the class a plug-in extends. Its description and
// data folder are there while the plug-in is constructed, handed in by JavaPluginLoader.
package org.bukkit.plugin.java;

import java.io.File;

import org.bukkit.Bukkit;
import org.bukkit.Server;
import org.bukkit.command.PluginCommand;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;

public abstract class JavaPlugin implements Plugin {
    static PluginDescriptionFile loading;

    private final PluginDescriptionFile description = loading;
    private final File dataFolder = new File("plugins", description.getName());

    @Override
    public PluginDescriptionFile getDescription() {
        return description;
    }

    public File getDataFolder() {
        return dataFolder;
    }

    public Server getServer() {
        return Bukkit.getServer();
    }

    public PluginCommand getCommand(String name) {
        // Any name gives a new command here; the real class gives null unless plugin.yml declares
        // it.
        return new PluginCommand();
    }
}
