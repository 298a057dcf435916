/*
 * Lets other plug-ins read and change balances through Vault's Economy, looking players up by
 * OfflinePlayer UUID. A player counts as online when the UUID string is a key of MoConomy.cache.
 * In that case reads go through MoConomyAPI.getCoins; otherwise they go to MoConomy.sql.
 * Withdrawals and deposits always go through MoConomyAPI by UUID. Each response then re-reads the
 * balance through getBalance.
 */
package de.galnerix.moconomy;

import java.util.UUID;

import net.milkbowl.vault.economy.Economy;
import net.milkbowl.vault.economy.EconomyResponse;
import net.milkbowl.vault.economy.EconomyResponse.ResponseType;

import org.bukkit.OfflinePlayer;

// Vault's Economy: online players are served from the cache, the others from the database
public class Economy_MoConomy implements Economy {
	
	/**
	 * The only test of being online is the cache key, not the server's player list.
	 */
	private static boolean online(UUID uuid) {
		return MoConomy.cache.containsKey(uuid.toString());
	}
	
	public String format(double amount) {
		return MoConomyAPI.formatCurrency(amount);
	}
	
	public String currencyNamePlural() {
		return MoConomy.currencyPlural;
	}
	
	public String currencyNameSingular() {
		return MoConomy.currencySingular;
	}
	
	public boolean hasAccount(OfflinePlayer p) {
		return online(p.getUniqueId()) || MoConomy.sql.containsPlayer(p.getUniqueId().toString());
	}
	
	public boolean createPlayerAccount(OfflinePlayer p) {
		// Returns false without writing when the player is cached or already has a row, so a
		// second call adds no duplicate row.
		if(hasAccount(p)) return false;
		MoConomy.sql.addPlayer(p.getUniqueId());
		return true;
	}
	
	public double getBalance(OfflinePlayer p) {
		if(online(p.getUniqueId())) return MoConomyAPI.getCoins(p.getUniqueId());
		return MoConomy.sql.getBalance(p.getUniqueId());
	}
	
	public boolean has(OfflinePlayer p, double amount) {
		// Equality passes: a balance of 5 has 5.
		return getBalance(p)>=amount;
	}
	
	public EconomyResponse withdrawPlayer(OfflinePlayer p, double amount) {
		boolean taken = MoConomyAPI.substractCoins(p.getUniqueId(), amount);
		// Because the balance is read after the attempt, a failed withdrawal reports the unchanged
		// balance.
		return new EconomyResponse(amount, getBalance(p), taken ? ResponseType.SUCCESS : ResponseType.FAILURE, taken ? null : "Insufficient funds");
	}
	
	public EconomyResponse depositPlayer(OfflinePlayer p, double amount) {
		MoConomyAPI.addCoins(p.getUniqueId(), amount);
		// Reports SUCCESS without checking any result of addCoins.
		return new EconomyResponse(amount, getBalance(p), ResponseType.SUCCESS, null);
	}
}
