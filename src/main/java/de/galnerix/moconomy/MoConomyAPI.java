/*
 * Static balance operations used by commands and other plugins. The Player overloads work only on
 * the cache and expect an entry for that player. The UUID overloads fall back to the database when
 * the UUID is not cached. formatCurrency turns an amount into display text with the configured
 * currency name.
 */
package de.galnerix.moconomy;

import java.text.DecimalFormat;
import java.util.UUID;

import org.bukkit.entity.Player;

public class MoConomyAPI {
	
	public static final void setCoins(Player p, double value) {
		MoConomy.cache.put(p.getUniqueId().toString(), value);
	}
	
	public static final void setCoins(UUID uuid, double value) {
		MoConomy.cache.put(uuid.toString(), value);
	}
	
	public static final double getCoins(Player p) {
		return MoConomy.cache.get(p.getUniqueId().toString());
	}
	
	/**
	 * Resolves the balance in three cases: a cached value is returned directly; a database row is
	 * loaded into the cache; otherwise a row with 0 is inserted and 0 is cached. After the call,
	 * the UUID is always in the cache.
	 */
	public static final double getCoins(UUID uuid) {
		if(MoConomy.cache.containsKey(uuid.toString())) {
			return MoConomy.cache.get(uuid.toString());		
		} else if(MoConomy.sql.containsPlayer(uuid.toString())) {
			MoConomy.cache.put(uuid.toString(), MoConomy.sql.getBalance(uuid));
		} else {
			MoConomy.sql.addPlayer(uuid);
			MoConomy.cache.put(uuid.toString(), 0.0);
		}
		return MoConomy.cache.get(uuid.toString());
	}
	
	public static final void addCoins(Player p, double amount) {
		MoConomy.cache.put(p.getUniqueId().toString(), MoConomy.cache.get(p.getUniqueId().toString())+amount);
	}
	
	/**
	 * An uncached UUID is updated in the database without loading it into the cache.
	 */
	public static final void addCoins(UUID uuid, double amount) {
		if(MoConomy.cache.containsKey(uuid.toString())) {
			MoConomy.cache.put(uuid.toString(),MoConomy.cache.get(uuid.toString())+amount);
		} else {
			MoConomy.sql.addPlayerCoins(uuid, amount);
		}
	}
	
	/**
	 * The subtraction happens only when the balance covers it. For example, a balance of 5 with an
	 * amount of 7 returns false and leaves 5 unchanged.
	 */
	public static final boolean substractCoins(Player p, double amount) {
		if(MoConomy.cache.get(p.getUniqueId().toString())>=amount) {
			MoConomy.cache.put(p.getUniqueId().toString(), (MoConomy.cache.get(p.getUniqueId().toString())-amount));
			return true;
		}
		return false;
	}
	
	public static final boolean substractCoins(UUID uuid, double amount) {
		if(MoConomy.cache.containsKey(uuid.toString())) {
			if(MoConomy.cache.get(uuid.toString())>=amount) {
				MoConomy.cache.put(uuid.toString(), MoConomy.cache.get(uuid.toString())-amount);
				return true;
			}
			return false;
		} else {
			// An uncached balance is checked with one query and then subtracted with a second one.
			if(MoConomy.sql.getBalance(uuid)>=amount) {
				MoConomy.sql.substractPlayerCoins(uuid, amount);
				return true;
			}
			return false;
		}
	}
	
	public static String formatCurrency(double value) {
		// The pattern groups thousands and always shows two decimals, with separators taken from
		// the default locale. For example, 1234.5 becomes "1,234.50 Coins" under the default
		// config.
		final DecimalFormat dfmt = new DecimalFormat("#,##0.00");
		// The singular name is used only for exactly 1, giving "1.00 Coin"; 0 and 2 take the
		// plural.
		if(value==1) return dfmt.format(value) + " " + MoConomy.currencySingular;
		return dfmt.format(value) + " " + MoConomy.currencyPlural;
	}
}
