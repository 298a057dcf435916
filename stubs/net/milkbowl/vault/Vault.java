// Stand-in for the Vault plug-in, installed on the stand-in server.
package net.milkbowl.vault;

import org.bukkit.plugin.Plugin;

public class Vault implements Plugin {
}
