/*
 * Binds a YAML file of the given name in the plug-in's data folder to this configuration, read
 * when it is built and again on each Reload.
 */
package org.github.sxmuray.files;

import java.io.File;

import org.bukkit.configuration.file.YamlConfiguration;
import org.github.sxmuray.JoinGroups;

// A YAML settings file of the given name in the plug-in's data folder
public class Config extends YamlConfiguration {
    private final File file;

    public Config(final String name) {
        this.file = new File(JoinGroups.getInstance().getDataFolder(), name);
        this.Reload();
    }

    // Reads the file again, so that edits to it show
    public void Reload() {
        try {
            this.load(this.file);
        }
        catch (final Exception ex) {
            // Read errors are only printed, so building or reloading a Config never throws them.
            ex.printStackTrace();
        }
    }
}
