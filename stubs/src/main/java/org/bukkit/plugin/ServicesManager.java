// Stand-in for the Minecraft server API's ServicesManager: where plug-ins find each other's services.
package org.bukkit.plugin;

public interface ServicesManager {
    <T> RegisteredServiceProvider<T> getRegistration(Class<T> service);
}
