// Stand-in for Bukkit's Player: an online player, whose messages the console prints.
package org.bukkit.entity;

import org.bukkit.OfflinePlayer;
import org.bukkit.command.CommandSender;

public class Player extends OfflinePlayer implements CommandSender {

	public Player(String name) {
		super(name);
	}

	public void sendMessage(String message) {
		System.out.println("[" + getName() + "] " + message);
	}
}
