// Stand-in for a Minecraft server, the host that loads this plug-in: it loads one plug-in jar (or classes
// folder), enables it, answers console lines from standard input and disables the plug-in at `stop`.
// No players join it, no events are fired on it and no other plug-in provides services on it.
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.bukkit.Bukkit;
import org.bukkit.Server;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.Listener;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.RegisteredServiceProvider;
import org.bukkit.plugin.ServicesManager;
import org.bukkit.plugin.java.JavaPluginLoader;

public class StandInServer implements Server, PluginManager, ServicesManager {
    private static final Logger LOGGER = Logger.getLogger("Minecraft");
    private final Map<String, Plugin> plugins = new HashMap<>();

    public StandInServer() {
        Bukkit.setServer(this);
    }

    public static void main(String[] args) throws Exception {
        StandInServer server = new StandInServer();
        Plugin plugin = server.load(new File(args[0]));
        server.enable(plugin);
        BufferedReader console = new BufferedReader(new InputStreamReader(System.in));
        for (String line = console.readLine(); line != null && !line.trim().equals("stop"); line = console.readLine()) {
            server.getConsoleSender().sendMessage("Unknown command: " + line);
        }
        server.disable(plugin);
        System.exit(0);
    }

    public Plugin load(File file) throws Exception {
        Plugin plugin = new JavaPluginLoader().loadPlugin(file);
        plugins.put(plugin.getDescription().getName(), plugin);
        return plugin;
    }

    public void enable(Plugin plugin) {
        try {
            plugin.onEnable();
        } catch (Throwable ex) {
            LOGGER.log(Level.SEVERE, "Error occurred while enabling " + fullName(plugin), ex);
        }
    }

    public void disable(Plugin plugin) {
        try {
            plugin.onDisable();
        } catch (Throwable ex) {
            LOGGER.log(Level.SEVERE, "Error occurred while disabling " + fullName(plugin), ex);
        }
    }

    private static String fullName(Plugin plugin) {
        return plugin.getDescription().getName() + " v" + plugin.getDescription().getVersion();
    }

    @Override
    public PluginManager getPluginManager() {
        return this;
    }

    @Override
    public ServicesManager getServicesManager() {
        return this;
    }

    @Override
    public ConsoleCommandSender getConsoleSender() {
        return System.out::println;
    }

    @Override
    public Collection<? extends Player> getOnlinePlayers() {
        return Collections.emptyList();
    }

    @Override
    public int broadcastMessage(String message) {
        getConsoleSender().sendMessage(message);
        // Always 0 here; the real call returns how many received the message.
        return 0;
    }

    @Override
    public String getBukkitVersion() {
        return "1.8.8-R0.1-SNAPSHOT";
    }

    @Override
    public void registerEvents(Listener listener, Plugin plugin) {
        // no events are fired on this host
    }

    @Override
    public Plugin getPlugin(String name) {
        return plugins.get(name);
    }

    @Override
    public boolean isPluginEnabled(String name) {
        // Any loaded plug-in counts as enabled here, even one whose onEnable threw; a real server
        // counts only plug-ins that are enabled.
        return plugins.containsKey(name);
    }

    @Override
    public <T> RegisteredServiceProvider<T> getRegistration(Class<T> service) {
        // no plug-in provides services on this host
        return null;
    }
}
