// Stand-in for Bukkit's ServicePriority.
package org.bukkit.plugin;

public enum ServicePriority {
	/**
	 * Bukkit also has Lowest, Low, Normal and High.
	 */
	Highest
}
