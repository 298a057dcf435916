// Stand-in for Bukkit's static access to the server: its online players and scheduler.
package org.bukkit;

import java.util.Collection;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.entity.Player;
import org.bukkit.scheduler.BukkitScheduler;

public final class Bukkit {

	static final Map<String, Player> players = new ConcurrentHashMap<>();
	private static final Server server = new Server();
	private static final BukkitScheduler scheduler = new BukkitScheduler();

	public static Server getServer() {
		return server;
	}

	public static Collection<? extends Player> getOnlinePlayers() {
		return players.values();
	}

	/**
	 * Matches only exact, case-sensitive names, unlike Bukkit, which also matches a name prefix.
	 */
	public static Player getPlayer(String name) {
		return players.get(name);
	}

	public static BukkitScheduler getScheduler() {
		return scheduler;
	}
}
