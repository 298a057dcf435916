/*
 * Adds the parsed amount to the target's coins, then picks the own-wallet or other-player message
 * by whether a name was given.
 */
package de.galnerix.moconomy.cmd;

import de.galnerix.moconomy.MoConomyAPI;
import de.galnerix.moconomy.language.Messenger;

import org.bukkit.entity.Player;

public class AddMoney extends AmountCommand {
	
	@Override
	String change(Player target, double amount, boolean others) {
		MoConomyAPI.addCoins(target, amount);
		return others ? Messenger.otherMoneyAdded(target.getName(), amount) : Messenger.moneyAdded(amount);
	}
}
