// Stand-in for Bukkit's Server, and its console: main enables the plug-in that plugin.yml names,
// then takes the lines "join NAME", "quit NAME", "NAME /COMMAND ARGS..." and "stop".
package org.bukkit;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.Arrays;
import java.util.Map;

import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.ServicesManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

import net.milkbowl.vault.Vault;

public class Server {

	private final PluginManager pluginManager = new PluginManager();
	private final ServicesManager servicesManager = new ServicesManager();
	private static JavaPlugin plugin;

	public PluginManager getPluginManager() {
		return pluginManager;
	}

	public ServicesManager getServicesManager() {
		return servicesManager;
	}

	public static void main(String[] args) throws Exception {
		start();
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		for (String line; (line = in.readLine()) != null && !line.equals("stop");) {
			try {
				run(line);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		stop();
		System.exit(0);
	}

	// Enables the plug-in that plugin.yml names, beside an installed Vault
	public static void start() throws Exception {
		Map<String, String> description = new Yaml().load(Server.class.getResourceAsStream("/plugin.yml"));
		plugin = (JavaPlugin) Class.forName(description.get("main")).getDeclaredConstructor().newInstance();
		Bukkit.getServer().pluginManager.plugins.put("Vault", new Vault());
		Bukkit.getServer().pluginManager.plugins.put(description.get("name"), plugin);
		onServerThread(plugin::onEnable);
	}

	public static void stop() throws Exception {
		onServerThread(plugin::onDisable);
	}

	public static void run(String line) throws Exception {
		onServerThread(() -> handle(line.trim().split(" +")));
	}

	// Runs the task on the server's thread, then waits for the asynchronous tasks that it started
	private static void onServerThread(Runnable task) throws Exception {
		Bukkit.getScheduler().main.submit(task).get();
		// Also waits for queued async tasks, so a line's effects are finished when run returns;
		// Bukkit never waits for asynchronous tasks.
		Bukkit.getScheduler().async.submit(() -> {}).get();
	}

	private static void handle(String[] words) {
		PluginManager events = Bukkit.getServer().pluginManager;
		if (words.length == 2 && words[0].equals("join") && !Bukkit.players.containsKey(words[1])) {
			Player player = new Player(words[1]);
			Bukkit.players.put(words[1], player);
			events.callEvent(new PlayerJoinEvent(player));
		} else if (words.length == 2 && words[0].equals("quit") && Bukkit.players.containsKey(words[1])) {
			events.callEvent(new PlayerQuitEvent(Bukkit.players.remove(words[1])));
		} else if (words.length > 1 && words[1].startsWith("/") && Bukkit.players.containsKey(words[0])) {
			Player player = Bukkit.players.get(words[0]);
			PluginCommand command = plugin.getCommand(words[1].substring(1));
			if (command == null) player.sendMessage("Unknown command.");
			else command.execute(player, words[1].substring(1), Arrays.copyOfRange(words, 2, words.length));
		} else {
			System.out.println("Unknown line.");
		}
	}
}
