/*
 * Entry point that holds the state the commands share: a static reference to the enabled instance,
 * the YAML configuration and one MessagesManager. getPlugin and getConfig return null until
 * onEnable has run, because both fields are set only there.
 */
package de.qualetra.bungeemessages;

import de.qualetra.bungeemessages.commands.MessageCommand;
import de.qualetra.bungeemessages.commands.MessageToggleCommand;
import de.qualetra.bungeemessages.commands.ReplyCommand;
import de.qualetra.bungeemessages.commands.SocialSpyCommand;
import de.qualetra.bungeemessages.managers.MessagesManager;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;

import net.md_5.bungee.api.plugin.Plugin;
import net.md_5.bungee.api.plugin.PluginManager;
import net.md_5.bungee.config.Configuration;
import net.md_5.bungee.config.ConfigurationProvider;
import net.md_5.bungee.config.YamlConfiguration;

/**
 * The plug-in's main class: loads config.yml from the data folder, saving the default one from the
 * jar first when there is none, and registers the four commands.
 */
public class BungeeMessages extends Plugin {

	private static BungeeMessages plugin;
	
	private Configuration config;
	/**
	 * Created with the object, so getManager never returns null, even before onEnable.
	 */
	private MessagesManager manager = new MessagesManager();

	@Override
	public void onEnable() {
		
		plugin = this;
		
		try {
			File file = new File(getDataFolder(), "config.yml");
			
			// The default is copied only when no file exists, so edits to config.yml survive
			// restarts; mkdirs covers a first start where the data folder is absent.
			if (!file.exists()) {
				getDataFolder().mkdirs();
				try (InputStream in = getResourceAsStream("config.yml")) {
					Files.copy(in, file.toPath());
				}
			}
			
			config = ConfigurationProvider.getProvider(YamlConfiguration.class).load(file);
		} catch (IOException e) {
			// Rethrowing as unchecked ends onEnable here, so no command is registered when the
			// config cannot be saved or read.
			throw new IllegalStateException("Could not load config.yml", e);
		}
		
		PluginManager pluginManager = getProxy().getPluginManager();
		pluginManager.registerCommand(this, new MessageCommand());
		pluginManager.registerCommand(this, new ReplyCommand());
		pluginManager.registerCommand(this, new MessageToggleCommand());
		pluginManager.registerCommand(this, new SocialSpyCommand());
	}
	
	public static BungeeMessages getPlugin() {
		return plugin;
	}
	
	public Configuration getConfig() {
		return config;
	}
	
	public MessagesManager getManager() {
		return manager;
	}

}
