/*
 * Stores balances in a MySQL table named coins through a HikariCP connection pool. connect builds
 * the pool on an async task and creates the table if needed. Every other method needs that pool:
 * it borrows a connection with try-with-resources, runs one prepared statement and prints any
 * SQLException instead of throwing. Because uuid is UNIQUE, the INSERT IGNORE and ON DUPLICATE KEY
 * statements act on the player's single row.
 */
package de.galnerix.moconomy.database;

import com.zaxxer.hikari.HikariConfig;
import com.zaxxer.hikari.HikariDataSource;

import de.galnerix.moconomy.MoConomy;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

public class MySQL {
	
	private String host;
	private int port;
	private String database;
	private String username;
	private String password;
	
	/**
	 * Used only inside connect, to create the table once the pool is up.
	 */
	private Connection test_con;
	private HikariConfig cfg = new HikariConfig();
	private HikariDataSource pool;
	
	public MySQL(String host, int port, String database, String username, String password) {
		this.host = host;
		this.port = port;
		this.database = database;
		this.username = username;
		this.password = password;
	}
	
	public void connect() {
		Bukkit.getScheduler().runTaskAsynchronously(MoConomy.plugin, new Runnable() {

			public void run() {
				try {
					try {
						// If the driver class cannot be loaded, the task returns early and no pool
						// is created.
						Class.forName("com.mysql.jdbc.Driver");
					} catch (ClassNotFoundException e) {
						e.printStackTrace();
						return;
					}
					
					cfg.setJdbcUrl("jdbc:mysql://" + host + ":" + port + "/" + database);
					cfg.setUsername(username);
					cfg.setPassword(password);
					// The pool size comes from MoConomy.max_connections, which loadConfig sets
					// before calling connect; it defaults to 8.
					cfg.setMaximumPoolSize(MoConomy.max_connections);
					cfg.setConnectionTestQuery("SELECT 1");
					// These properties enable prepared-statement caching in the MySQL driver,
					// which helps because the other methods re-prepare the same few statements on
					// every call.
					cfg.addDataSourceProperty("cachePrepStmts","true");
					cfg.addDataSourceProperty("prepStmtCacheSize","250");
					cfg.addDataSourceProperty("prepStmtCacheSqlLimit","2048");
					cfg.addDataSourceProperty("useServerPrepStmts", "true");
					pool = new HikariDataSource(cfg);
					
					test_con = pool.getConnection();
					// DOUBLE(32,2) stores balances rounded to two decimals. The UNIQUE uuid is
					// what the later duplicate-key upserts depend on.
					PreparedStatement stmt = test_con.prepareStatement("CREATE TABLE IF NOT EXISTS coins (uuid VARCHAR(36) UNIQUE, coins DOUBLE(32,2));");
					stmt.execute();
					stmt.close();
					test_con.close();
					System.out.println("[MoConomy] Successfully connected to MySQL Database.");
				} catch (SQLException e) {
					e.printStackTrace();
				}
			}
		});
	}
	
	public void addPlayer(UUID uuid) {
		try (Connection con = pool.getConnection()) {
			// INSERT IGNORE leaves an existing row and its balance untouched, so calling this for
			// a known UUID does nothing.
			PreparedStatement stmt = con.prepareStatement("INSERT IGNORE INTO coins (uuid,coins) VALUES(?,?);");
			stmt.setString(1, uuid.toString());
			stmt.setInt(2, 0);
			stmt.execute();
			stmt.close();
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	
	public boolean containsPlayer(String uuid) {
		try (Connection con = pool.getConnection()) {
			PreparedStatement stmt = con.prepareStatement("SELECT * FROM coins WHERE uuid=?");
			stmt.setString(1, uuid);
			ResultSet rs = stmt.executeQuery();
			// True when at least one row matches; a database error also yields false.
			boolean found = rs.next();
			rs.close();
			stmt.close();
			return found;
		} catch (SQLException e) {
			e.printStackTrace();
			return false;
		}
	}
	
	public double getBalance(UUID uuid) {
		try (Connection con = pool.getConnection()) {
			PreparedStatement stmt = con.prepareStatement("SELECT * FROM coins WHERE uuid=?");
			stmt.setString(1, uuid.toString());
			ResultSet rs = stmt.executeQuery();
			if(rs.next()) {
				double balance = rs.getDouble("coins");
				stmt.close();
				rs.close();
				return balance;
			}
			stmt.close();
			rs.close();
			// A missing row and a query error both give 0, so callers cannot tell either apart
			// from a real zero balance.
			return 0;
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return 0;
	}
	
	public void setPlayerCoins(Player p,double value) {
		try (Connection con = pool.getConnection()) {
			// The upsert overwrites the balance: a new UUID gets a row holding value, and an
			// existing row has its coins replaced by value.
			PreparedStatement stmt = con.prepareStatement("INSERT INTO coins (uuid,coins) VALUES(?,?) ON DUPLICATE KEY UPDATE uuid=?, coins=?;");
			stmt.setString(1, p.getUniqueId().toString());
			stmt.setDouble(2, value);
			stmt.setString(3, p.getUniqueId().toString());
			stmt.setDouble(4, value);
			stmt.execute();
			stmt.close();
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	
	public void addPlayerCoins(UUID uuid,double amount) {
		try (Connection con = pool.getConnection()) {
			// A new UUID starts with amount; an existing row is increased in the database itself.
			// For example, 10 plus an amount of 5 gives 15.
			PreparedStatement stmt = con.prepareStatement("INSERT INTO coins (uuid,coins) VALUES(?,?) ON DUPLICATE KEY UPDATE uuid=?, coins=coins+?;");
			stmt.setString(1, uuid.toString());
			stmt.setDouble(2, amount);
			stmt.setString(3, uuid.toString());
			stmt.setDouble(4, amount);
			stmt.execute();
			stmt.close();
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	
	public void substractPlayerCoins(UUID uuid,double amount) {
		try (Connection con = pool.getConnection()) {
			// For an existing row the subtraction happens in SQL. For example, 10 minus 3 gives 7.
			// MoConomyAPI calls this only after getBalance showed at least amount.
			PreparedStatement stmt = con.prepareStatement("INSERT INTO coins (uuid,coins) VALUES(?,?) ON DUPLICATE KEY UPDATE uuid=?, coins=coins-?;");
			stmt.setString(1, uuid.toString());
			stmt.setDouble(2, amount);
			stmt.setString(3, uuid.toString());
			stmt.setDouble(4, amount);
			stmt.execute();
			stmt.close();
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	
}
