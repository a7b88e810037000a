// Stand-in for the Vault plug-in's Economy service, which no registry serves: the plug-in only looks it up.
package net.milkbowl.vault.economy;

public interface Economy {
}
