// Stand-in for Bukkit's PluginCommand: a command of plugin.yml, run by its executor.
package org.bukkit.command;

public class PluginCommand extends Command {

	private final String usage;
	private CommandExecutor executor;

	public PluginCommand(String usage) {
		this.usage = usage;
	}

	public void setExecutor(CommandExecutor executor) {
		this.executor = executor;
	}

	// Without an executor, or when it returns false, the sender gets the usage line
	public void execute(CommandSender sender, String label, String[] args) {
		// Usage is sent as written; Bukkit replaces <command> with the label.
		if (executor == null || !executor.onCommand(sender, this, label, args)) sender.sendMessage(usage);
	}
}
