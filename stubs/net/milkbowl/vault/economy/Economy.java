// Stand-in for Vault's Economy: the members through which other plug-ins reach balances.
package net.milkbowl.vault.economy;

import org.bukkit.OfflinePlayer;

public interface Economy {

	String format(double amount);

	String currencyNamePlural();

	String currencyNameSingular();

	boolean hasAccount(OfflinePlayer player);

	boolean createPlayerAccount(OfflinePlayer player);

	double getBalance(OfflinePlayer player);

	boolean has(OfflinePlayer player, double amount);

	EconomyResponse withdrawPlayer(OfflinePlayer player, double amount);

	EconomyResponse depositPlayer(OfflinePlayer player, double amount);
}
