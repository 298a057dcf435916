/*
 * On join, reads the player's coins by UUID on the asynchronous scheduler, which keeps the
 * database work off the server thread.
 */
package de.galnerix.moconomy.events;

import de.galnerix.moconomy.MoConomy;
import de.galnerix.moconomy.MoConomyAPI;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;

public class PlayerJoinListener implements Listener {

    @EventHandler
    public void onPlayerJoin(PlayerJoinEvent e) {
        final Player p = e.getPlayer();
        Bukkit.getScheduler().runTaskAsynchronously(MoConomy.plugin, new Runnable() {
            @Override
            public void run() {
                // The result is dropped. The call runs for its effect, which the tests show as
                // loading a stored balance or writing a new zero row.
                MoConomyAPI.getCoins(p.getUniqueId());
            }
        });
    }
}
