package de.galnerix.moconomy.cmd;

import de.galnerix.moconomy.language.Messenger;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

// A command that takes AMOUNT for the sender's own wallet, or PLAYER AMOUNT for an online player's
public abstract class AmountCommand implements CommandExecutor {
	
	@Override
	public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
		// false sends the usage line.
		if(args.length<1 || args.length>2) return false;
		// With one argument the sender is the target and has to be a Player.
		Player target = args.length==1 ? (Player) sender : Bukkit.getPlayer(args[0]);
		// Only a named player can be missing, so args[0] is that name.
		if(target==null) {
			sender.sendMessage(Messenger.targetOffline(args[0]));
			return true;
		}
		String number = args[args.length-1];
		double amount;
		try {
			// -5, 1e3 and NaN parse too and reach change as they are.
			amount = Double.parseDouble(number);
		} catch(NumberFormatException e) {
			sender.sendMessage(Messenger.invalidNumber(number));
			return true;
		}
		String message = change(target, amount, args.length==2);
		if(message!=null) sender.sendMessage(message);
		return true;
	}
	
	// Changes the target's balance; returns the sender's message, or null when nothing changed
	abstract String change(Player target, double amount, boolean others);
}
