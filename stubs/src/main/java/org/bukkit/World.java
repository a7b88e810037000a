// Stand-in for the Minecraft server API's World: the member that spawns the plug-in's fireworks.
package org.bukkit;

import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;

public interface World {
    Entity spawnEntity(Location location, EntityType type);
}
