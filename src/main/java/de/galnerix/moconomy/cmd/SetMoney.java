/*
 * Overwrites the target's coins with the parsed amount and returns the own-wallet or other-player
 * confirmation.
 */
package de.galnerix.moconomy.cmd;

import de.galnerix.moconomy.MoConomyAPI;
import de.galnerix.moconomy.language.Messenger;

import org.bukkit.entity.Player;

public class SetMoney extends AmountCommand {
	
	@Override
	String change(Player target, double amount, boolean others) {
		MoConomyAPI.setCoins(target, amount);
		return others ? Messenger.othersBalanceSet(target.getName(), amount) : Messenger.balanceSet(amount);
	}
}
