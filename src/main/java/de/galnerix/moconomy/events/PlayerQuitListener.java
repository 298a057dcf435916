/*
 * Saves a quitting player's cached coin balance to the database and then removes the cache entry
 * keyed by their UUID string.
 */
package de.galnerix.moconomy.events;

import de.galnerix.moconomy.MoConomy;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerQuitEvent;

public class PlayerQuitListener implements Listener {

    @EventHandler
    public void onPlayerLeave(PlayerQuitEvent e) {
        final Player p = e.getPlayer();
        // The save runs as a Bukkit async task, so the database write does not block the server
        // thread.
        Bukkit.getScheduler().runTaskAsynchronously(MoConomy.plugin, new Runnable() {
            @Override
            public void run() {
                MoConomy.sql.setPlayerCoins(p, MoConomy.cache.get(p.getUniqueId().toString()));
                // Removal comes after the write, so the cached value has already been read.
                MoConomy.cache.remove(p.getUniqueId().toString());
            }
        });
    }
}
