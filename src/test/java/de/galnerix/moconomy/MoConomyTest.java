/*
 * Tests the plug-in end to end against a real local MySQL-compatible database. @BeforeAll empties
 * it, writes a config pointing at it, captures standard output and starts the stub Server. Tests
 * drive the server with console lines through say. They then check both the text players were sent
 * and the coins table, read directly through db. Server, database and cache are shared by all
 * tests, so each test uses its own player names. Only the backup test is ordered, and it runs
 * before the others.
 */
package de.galnerix.moconomy;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.*;
import java.sql.*;
import java.util.UUID;

import net.milkbowl.vault.economy.Economy;
import net.milkbowl.vault.economy.EconomyResponse;
import net.milkbowl.vault.economy.EconomyResponse.ResponseType;

import org.bukkit.Bukkit;
import org.bukkit.OfflinePlayer;
import org.bukkit.Server;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

// Runs in target/server (see pom.xml), against the MariaDB on this machine
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class MoConomyTest {

	/**
	 * Collects every printed line, including players' messages, once enable redirects System.out
	 * here.
	 */
	static final ByteArrayOutputStream out = new ByteArrayOutputStream();
	static Connection db;
	static Economy economy;

	@BeforeAll
	static void enable() throws Exception {
		// The moconomy_test schema must already exist; only its coins table is dropped.
		db = DriverManager.getConnection("jdbc:mysql://127.0.0.1:3306/moconomy_test", "root", "");
		// Dropping the table makes the plug-in create it again on enable, which the enable test
		// checks.
		db.createStatement().execute("DROP TABLE IF EXISTS coins");
		Path folder = Files.createDirectories(Path.of("plugins/MoConomy"));
		// Deleting lang.yml makes the plug-in write default texts, which the message checks below
		// expect.
		Files.deleteIfExists(folder.resolve("lang.yml"));
		Files.writeString(folder.resolve("config.yml"), "MySQL:\n  Password: ''\n  Database: moconomy_test\n");
		// Autoflush and UTF-8 on both sides keep the § colour signs intact when say decodes the
		// buffer.
		System.setOut(new PrintStream(out, true, "UTF-8"));
		Server.start();
		economy = Bukkit.getServer().getServicesManager().load(Economy.class);
	}

	static String say(String line) throws Exception {
		// Resetting first leaves only this line's output. Server.run returns after the line and
		// the async tasks it started have finished.
		out.reset();
		Server.run(line);
		return out.toString("UTF-8");
	}

	static void says(String line, String message) throws Exception {
		String said = say(line);
		// Passing the whole output as the message shows what was actually said when the check
		// fails.
		assertTrue(said.contains(message), said);
	}

	static UUID uuid(String name) {
		// Gives the same offline-mode UUID the stub players get, so rows written here match the
		// plug-in's keys.
		return new OfflinePlayer(name).getUniqueId();
	}

	static void row(String name, double coins) throws Exception {
		// REPLACE overwrites an earlier row for the UUID: row("Rich", 7.5) leaves exactly one row
		// with 7.5.
		db.createStatement().execute("REPLACE INTO coins VALUES('" + uuid(name) + "'," + coins + ")");
	}

	static void join(String name, double coins) throws Exception {
		row(name, coins);
		// The row is written before joining, because the join listener loads the balance from it.
		say("join " + name);
	}

	// The stored balance, or -1 without a row
	static double stored(String name) throws Exception {
		ResultSet rs = db.createStatement().executeQuery("SELECT coins FROM coins WHERE uuid='" + uuid(name) + "'");
		// No test sets -1, so it tells a missing row apart from 0.
		return rs.next() ? rs.getDouble(1) : -1;
	}

	// First, while the backup loop's first run, 10 s after enabling, is still ahead
	@Test
	@Order(1)
	void backupLoopStoresOnlineBalances() throws Exception {
		join("Dora", 0);
		say("Dora /setmoney 42");
		// Polls every 100 ms for at most 15 s, leaving a margin past the loop's first run.
		for(int i=0; i<150 && stored("Dora")!=42; i++) Thread.sleep(100);
		// Dora never quits, so only the backup loop can have written 42.
		assertEquals(42, stored("Dora"));
	}

	@Test
	void enableWritesDefaultsCreatesTableAndRegistersEconomy() throws Exception {
		assertTrue(Files.readString(Path.of("plugins/MoConomy/config.yml")).contains("Plural: Coins"));
		assertTrue(Files.readString(Path.of("plugins/MoConomy/lang.yml")).contains("MONEY_SHOW: '&2You have: &7@money'"));
		assertTrue(db.getMetaData().getTables(null, null, "coins", null).next());
		assertTrue(economy instanceof Economy_MoConomy);
	}

	@Test
	void joinLoadsStoredBalanceOrMakesRow() throws Exception {
		// Newbie has no row, so the join itself must create one holding 0.
		say("join Newbie");
		says("Newbie /money", "You have: §70.00 Coins");
		assertEquals(0, stored("Newbie"));
		join("Rich", 7.5);
		says("Rich /money", "You have: §77.50 Coins");
	}

	@Test
	void quitStoresBalanceForNextJoin() throws Exception {
		join("Quin", 0);
		say("Quin /setmoney 9");
		say("quit Quin");
		// The quit handler must have written 9 before run returned.
		assertEquals(9, stored("Quin"));
		say("join Quin");
		says("Quin /money", "§79.00 Coins");
	}

	@Test
	void stopStoresOnlineBalances() throws Exception {
		join("Stan", 0);
		say("Stan /setmoney 4");
		// onDisable must store every cached balance before returning, since the next line reads
		// the table directly.
		Server.stop();
		assertEquals(4, stored("Stan"));
	}

	@Test
	void money() throws Exception {
		join("Mia", 3);
		join("Max", 1);
		says("Mia /money", "You have: §73.00 Coins");
		says("Mia /money Max", "The player §7Max §2has §71.00 Coin");
	}

	@Test
	void setMoney() throws Exception {
		join("Sam", 0);
		join("Sue", 0);
		says("Sam /setmoney 12.5", "Your balance was set to §712.50 Coins");
		says("Sam /setmoney Sue 2", "You set the balance of §7Sue §2to §72.00 Coins");
		says("Sam /money", "§712.50 Coins");
		says("Sue /money", "§72.00 Coins");
	}

	@Test
	void addMoney() throws Exception {
		join("Ada", 1);
		join("Abe", 1);
		says("Ada /addmoney 2", "You added §72.00 Coins §2to your wallet.");
		says("Ada /addmoney Abe 4", "You added §74.00 Coins §2to the wallet of §7Abe");
		says("Ada /money", "§73.00 Coins");
		says("Abe /money", "§75.00 Coins");
	}

	@Test
	void takeMoneyUnlessWalletHoldsLess() throws Exception {
		join("Tom", 10);
		join("Tim", 10);
		says("Tom /takemoney 4", "You took §74.00 Coins §2from your wallet.");
		says("Tom /takemoney Tim 3", "You took §73.00 Coins §2from the wallet of §7Tim");
		// 10 − 4 leaves 6, and 7 is more than that, so the take fails silently and nothing is
		// printed.
		assertEquals("", say("Tom /takemoney 7"));
		says("Tom /money", "§76.00 Coins");
		says("Tim /money", "§77.00 Coins");
	}

	@Test
	void mistakesGetTheirMessages() throws Exception {
		join("Eve", 0);
		// The lookup of Nobody fails before any amount is parsed, so the offline message comes
		// first.
		says("Eve /addmoney Nobody 1", "The player §7Nobody §cis currently not online.");
		// With one argument, "abc" is taken as the amount for Eve's own wallet.
		says("Eve /setmoney abc", "§7abc §cis not a valid number.");
		// Two arguments make the executor return false, and PluginCommand then sends the usage
		// line.
		says("Eve /money a b", "[Eve] /money [player]");
	}

	@Test
	void vaultChangesOnlineBalance() throws Exception {
		join("Val", 5);
		OfflinePlayer val = new OfflinePlayer("Val");
		// 5 + 2 = 7 through the cache, since Val is online.
		assertEquals(7, economy.depositPlayer(val, 2).balance);
		EconomyResponse response = economy.withdrawPlayer(val, 3);
		assertEquals(ResponseType.SUCCESS, response.type);
		assertEquals(4, response.balance);
		// Taking 10 from 4 fails and leaves 4, which /money then confirms.
		assertEquals(ResponseType.FAILURE, economy.withdrawPlayer(val, 10).type);
		says("Val /money", "§74.00 Coins");
	}

	@Test
	void vaultChangesStoredBalanceOfOfflinePlayer() throws Exception {
		// Olga has a row but never joins, so every call below goes to the database.
		row("Olga", 5);
		OfflinePlayer olga = new OfflinePlayer("Olga");
		assertEquals(7, economy.depositPlayer(olga, 2).balance);
		assertEquals(ResponseType.SUCCESS, economy.withdrawPlayer(olga, 3).type);
		EconomyResponse response = economy.withdrawPlayer(olga, 10);
		assertEquals(ResponseType.FAILURE, response.type);
		// 5 + 2 − 3 = 4, and the failed withdrawal of 10 reports that unchanged 4.
		assertEquals(4, response.balance);
		assertEquals(4, stored("Olga"));
		// Offline calls must not put Olga into the cache.
		assertFalse(MoConomy.cache.containsKey(uuid("Olga").toString()));
		OfflinePlayer nora = new OfflinePlayer("Nora");
		// Nora has no cache entry and no row until createPlayerAccount adds one.
		assertFalse(economy.hasAccount(nora));
		assertTrue(economy.createPlayerAccount(nora));
		assertTrue(economy.hasAccount(nora));
	}

	@Test
	void apiByUuidForPlayerNotOnline() throws Exception {
		// An unknown UUID reads as 0 and gets a zero row written.
		assertEquals(0, MoConomyAPI.getCoins(uuid("Ned")));
		assertEquals(0, stored("Ned"));
		row("Ula", 5);
		MoConomyAPI.addCoins(uuid("Ula"), 2);
		assertEquals(7, stored("Ula"));
		assertEquals(7, MoConomyAPI.getCoins(uuid("Ula")));
		row("Uma", 5);
		assertFalse(MoConomyAPI.substractCoins(uuid("Uma"), 6));
		// Taking 6 from 5 fails, but taking all 5 succeeds, so a balance may reach exactly 0.
		assertTrue(MoConomyAPI.substractCoins(uuid("Uma"), 5));
		assertEquals(0, stored("Uma"));
		assertEquals(0, MoConomyAPI.getCoins(uuid("Uma")));
	}

	@Test
	void failedQueriesReleaseTheirConnections() throws Exception {
		row("Lea", 3);
		db.createStatement().execute("RENAME TABLE coins TO kept");
		// With the table renamed, each of these max_connections queries fails.
		for(int i=0; i<MoConomy.max_connections; i++) MoConomy.sql.getBalance(uuid("Lea"));
		db.createStatement().execute("RENAME TABLE kept TO coins");
		// Reading 3 here needs a free connection, so each failed query must have given its
		// connection back.
		assertEquals(3, MoConomy.sql.getBalance(uuid("Lea")));
	}
}
