// Stand-in for the Minecraft server API's RegisteredServiceProvider: a service's provider.
package org.bukkit.plugin;

public interface RegisteredServiceProvider<T> {
    T getProvider();
}
