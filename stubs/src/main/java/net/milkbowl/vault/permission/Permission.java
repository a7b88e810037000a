// Stand-in for the Vault plug-in's Permission service, which no registry serves: the member the plug-in calls.
package net.milkbowl.vault.permission;

import org.bukkit.entity.Player;

public abstract class Permission {
    public abstract String getPrimaryGroup(Player player);
}
