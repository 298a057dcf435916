/*
 * Runs the economy plugin. On enable it writes config defaults, hooks up the enabled commands,
 * opens the database pool, starts the periodic save and loads the chat messages. It then registers
 * the Vault economy service and the join and quit listeners. Balances live in the shared static
 * cache, keyed by UUID string; MoConomyAPI reads and changes that map and MySQL persists it. On
 * disable, each online player's cached balance is written back to the database.
 */
package de.galnerix.moconomy;

import de.galnerix.moconomy.cmd.AddMoney;
import de.galnerix.moconomy.cmd.GetMoney;
import de.galnerix.moconomy.cmd.SetMoney;
import de.galnerix.moconomy.cmd.TakeMoney;
import de.galnerix.moconomy.database.MySQL;
import de.galnerix.moconomy.events.PlayerJoinListener;
import de.galnerix.moconomy.events.PlayerQuitListener;
import de.galnerix.moconomy.language.Message;

import java.io.File;
import java.io.IOException;
import java.util.Collection;
import java.util.concurrent.ConcurrentHashMap;

import net.milkbowl.vault.economy.Economy;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.plugin.ServicePriority;
import org.bukkit.plugin.ServicesManager;
import org.bukkit.plugin.java.JavaPlugin;

public class MoConomy extends JavaPlugin {
	
	public static final String CONSOLE_PREFIX = "[MoConomy] ";
	
	/**
	 * Set first in onEnable, because loadConfig and MySQL.connect reach the plugin through this
	 * field.
	 */
	public static JavaPlugin plugin;
	public static MySQL sql;
	/**
	 * Read by MySQL.connect as the pool size, so it must be set before connect is called.
	 */
	public static int max_connections;
	
	
	/**
	 * Balance per player, keyed by the UUID string. It is read and written from both the main
	 * thread and async save tasks, hence the concurrent map.
	 */
	public static ConcurrentHashMap<String,Double> cache = new ConcurrentHashMap<String,Double>();
	public static String currencySingular;
	public static String currencyPlural;
	
	/**
	 * Chat text for each Message, with '&' color codes already converted.
	 */
	public static ConcurrentHashMap<Message,String> messages = new ConcurrentHashMap<>();
	
	@Override
	public void onEnable() {
		System.setProperty("file.encoding", "UTF-8");
		// Must come before loadConfig, whose MySQL setup reads plugin.
		plugin = this;
		
		// Runs before loadLocale so the lang.yml path's plugin folder already exists from
		// saveConfig.
		loadConfig();
		loadLocale();
		registerEconomy();
		registerEvents();
		
		try {
			Metrics metrics = new Metrics(this);
			metrics.start();
		} catch(IOException e) {
			System.out.println("[MoConomy] Could not connect to MCStats. Disabling Metrics.");		
		}	
				
	}
	
	@Override
	public void onDisable() {
		if(cache!=null) {
			// Only online players are saved here; entries for other UUIDs in the cache are not
			// written.
			for(Player p:Bukkit.getOnlinePlayers()) {
				MoConomy.sql.setPlayerCoins(p, MoConomy.cache.get(p.getUniqueId().toString()));
			}
		}	
	}
	
	private void registerEvents() {
		getServer().getPluginManager().registerEvents(new PlayerJoinListener(), this);
		getServer().getPluginManager().registerEvents(new PlayerQuitListener(), this);
	}
	
	/**
	 * Also opens the database and starts the backup loop, so everything that needs the config
	 * happens in one place.
	 */
	private void loadConfig() {
		getConfig().addDefault("MySQL.Host","127.0.0.1");
		getConfig().addDefault("MySQL.Port",3306);
		getConfig().addDefault("MySQL.Username","root");
		getConfig().addDefault("MySQL.Password","password");
		getConfig().addDefault("MySQL.Database","moconomy");
		getConfig().addDefault("MySQL.Max-Connections",8);
		getConfig().addDefault("Commands.Enabled.Money", true);
		getConfig().addDefault("Commands.Enabled.SetMoney", true);
		getConfig().addDefault("Commands.Enabled.AddMoney", true);
		getConfig().addDefault("Commands.Enabled.TakeMoney", true);
		getConfig().addDefault("Currency.Singular","Coin");
		getConfig().addDefault("Currency.Plural","Coins");
		// copyDefaults adds only the missing keys, so values an admin has already edited are kept
		// when saveConfig writes the file.
		getConfig().options().copyDefaults(true);
		saveConfig();
		
		// A disabled command gets no executor, so its command is left without this plugin's
		// handler.
		if(getConfig().getBoolean("Commands.Enabled.Money")) this.getCommand("money").setExecutor(new GetMoney());
		if(getConfig().getBoolean("Commands.Enabled.SetMoney")) this.getCommand("setmoney").setExecutor(new SetMoney());
		if(getConfig().getBoolean("Commands.Enabled.AddMoney")) this.getCommand("addmoney").setExecutor(new AddMoney());
		if(getConfig().getBoolean("Commands.Enabled.TakeMoney")) this.getCommand("takemoney").setExecutor(new TakeMoney());
		
		max_connections = getConfig().getInt("MySQL.Max-Connections");
		
		currencySingular = getConfig().getString("Currency.Singular");
		currencyPlural = getConfig().getString("Currency.Plural");
		
		// The pool is built asynchronously inside connect, so it may not exist yet when this
		// method returns.
		sql = new MySQL(plugin.getConfig().getString("MySQL.Host"),plugin.getConfig().getInt("MySQL.Port"),plugin.getConfig().getString("MySQL.Database"),plugin.getConfig().getString("MySQL.Username"),plugin.getConfig().getString("MySQL.Password"));
		sql.connect();
		
		this.startBackupLoop();
	}
	
	private void loadLocale() {
		// The path is relative to the server's working directory, not taken from getDataFolder.
		File loc_file = new File("plugins/MoConomy/lang.yml");
		FileConfiguration cfg = new YamlConfiguration();
		// Defaults are written only when the file is missing; an existing lang.yml is loaded
		// exactly as found.
		if(!loc_file.exists()) {
			cfg.addDefault(Message.TARGET_OFFLINE.toString(), "&cThe player &7@target &cis currently not online.");
			cfg.addDefault(Message.INVALID_NUMBER.toString(), "&7@number &cis not a valid number.");
			cfg.addDefault(Message.MONEY_SHOW.toString(), "&2You have: &7@money");
			cfg.addDefault(Message.MONEY_SHOW_OTHERS.toString(), "&2The player &7@target &2has &7@money");
			cfg.addDefault(Message.MONEY_ADDED.toString(), "&2You added &7@money &2to your wallet.");
			cfg.addDefault(Message.MONEY_ADDED_OTHERS.toString(), "&2You added &7@money &2to the wallet of &7@target");
			cfg.addDefault(Message.MONEY_TAKE.toString(), "&2You took &7@money &2from your wallet.");
			cfg.addDefault(Message.MONEY_TAKE_OTHERS.toString(), "&2You took &7@money &2from the wallet of &7@target");
			cfg.addDefault(Message.MONEY_SET.toString(), "&2Your balance was set to &7@money");
			cfg.addDefault(Message.MONEY_SET_OTHERS.toString(), "&2You set the balance of &7@target &2to &7@money");
			cfg.options().copyDefaults(true);
			try {
				cfg.save(loc_file);
			} catch (IOException e) {
				System.err.println("[MoConomy] Failed to create lang.yml:");
				e.printStackTrace();
			}
		}
		
		try {
			// This reload also covers a freshly written file, so both branches end up reading from
			// disk.
			cfg.load(loc_file);
		} catch(Exception e) {
			System.err.println("[MoConomy] Failed to load lang.yml:");
			e.printStackTrace();
		}
		
		for(Message msg:Message.values()) {
			// Keys are each enum constant's toString. For example "&cThe player" becomes red text,
			// because '&' followed by a code letter is turned into a color code.
			messages.put(msg, ChatColor.translateAlternateColorCodes('&', cfg.getString(msg.toString())));
		}
	}
	
	// Periodically writes the cached balances of online players to the database
	private void startBackupLoop() {
		// Bukkit runs 20 ticks per second, so the first save happens after 200 ticks (about 10
		// seconds) and then every 6000 ticks (about 5 minutes).
		Bukkit.getScheduler().runTaskTimer(plugin, new Runnable(){
			
			public void run() {
				// The player list is captured on the main thread; only the database writes move to
				// the async task.
				final Collection<? extends Player> players = Bukkit.getOnlinePlayers();
				if(players.size()>0) {
					// Database writes run off the main thread so a slow query does not stall the
					// server tick.
					Bukkit.getScheduler().runTaskAsynchronously(plugin, new Runnable() {
						public void run() {
							for(Player p:players) {
								sql.setPlayerCoins(p, cache.get(p.getUniqueId().toString()));
							}
						}
					});
				}
			}
		}, 200L, 6000L);
	}
	
	private void registerEconomy() {
		// The economy service is registered only when the Vault plugin is loaded; otherwise no
		// economy provider is offered.
		if(getServer().getPluginManager().getPlugin("Vault")!=null) {
			ServicesManager sm = getServer().getServicesManager();
			// Highest priority makes Vault prefer this provider over any registered at a lower
			// priority.
			sm.register(Economy.class, new Economy_MoConomy(), this, ServicePriority.Highest);
			System.out.println(CONSOLE_PREFIX + "Registered Vault interface.");
		} else System.out.println(CONSOLE_PREFIX + "Vault not found.");
	}

}
