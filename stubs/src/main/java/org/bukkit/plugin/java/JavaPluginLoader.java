// Stand-in for the Minecraft server API's JavaPluginLoader: creates a plug-in from its jar or classes folder.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.net.URLClassLoader;

import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;

public class JavaPluginLoader {
    // Reads plugin.yml from the file and creates its main class through a class loader over the file
    public Plugin loadPlugin(File file) throws Exception {
        URLClassLoader loader = new URLClassLoader(new URL[] {file.toURI().toURL()}, getClass().getClassLoader());
        PluginDescriptionFile description;
        // A file with no plugin.yml fails here with NullPointerException; the real loader throws
        // InvalidPluginException.
        try (InputStream stream = loader.findResource("plugin.yml").openStream()) {
            description = new PluginDescriptionFile(stream);
        }
        JavaPlugin.loading = description;
        try {
            return (Plugin) Class.forName(description.getMain(), true, loader).getDeclaredConstructor().newInstance();
        } finally {
            JavaPlugin.loading = null;
        }
    }
}
