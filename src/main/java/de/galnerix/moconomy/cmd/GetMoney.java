/*
 * Answers /money. With no argument it shows the sender's own coins; with one it shows an online
 * player's coins. With more it returns false, so the caller shows the usage line.
 */
package de.galnerix.moconomy.cmd;

import de.galnerix.moconomy.MoConomyAPI;
import de.galnerix.moconomy.language.Messenger;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class GetMoney implements CommandExecutor {
	
	@Override
	public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
		if(args.length==0) {
			// The sender is cast to Player, so this branch expects a player.
			sender.sendMessage(Messenger.balanceGet(MoConomyAPI.getCoins((Player) sender)));
		} else if(args.length==1) {
			// Only players online now are found by name.
			Player target = Bukkit.getPlayer(args[0]);
			if(target==null) sender.sendMessage(Messenger.targetOffline(args[0]));
			else sender.sendMessage(Messenger.othersBalanceGet(target.getName(), MoConomyAPI.getCoins(target)));
		} else return false;
		return true;
	}
}
