// Stand-in for MCStats' Metrics class, whose service is gone: it sends nothing.
package de.galnerix.moconomy;

import java.io.IOException;

import org.bukkit.plugin.Plugin;

public class Metrics {

	public Metrics(Plugin plugin) throws IOException {
	}

	public void start() {
	}
}
