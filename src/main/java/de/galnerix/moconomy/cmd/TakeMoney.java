/*
 * Takes coins only when substractCoins reports success. On failure it returns null, so the sender
 * gets no message at all.
 */
package de.galnerix.moconomy.cmd;

import de.galnerix.moconomy.MoConomyAPI;
import de.galnerix.moconomy.language.Messenger;

import org.bukkit.entity.Player;

public class TakeMoney extends AmountCommand {
	
	@Override
	String change(Player target, double amount, boolean others) {
		if(!MoConomyAPI.substractCoins(target, amount)) return null;
		return others ? Messenger.othersMoneyTaken(target.getName(), amount) : Messenger.moneyTaken(amount);
	}
}
