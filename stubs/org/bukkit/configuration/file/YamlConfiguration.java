// Stand-in for Bukkit's YamlConfiguration: the FileConfiguration kept as YAML.
package org.bukkit.configuration.file;

public class YamlConfiguration extends FileConfiguration {
}
