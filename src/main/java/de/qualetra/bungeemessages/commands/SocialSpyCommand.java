/*
 * Toggles whether the calling player is in the manager's social spy list. The manager's send
 * methods scan that list to copy every private message to its members. Only players who hold
 * messages.command.socialspy may use it.
 */
package de.qualetra.bungeemessages.commands;

import de.qualetra.bungeemessages.BungeeMessages;

import net.md_5.bungee.api.ChatColor;
import net.md_5.bungee.api.CommandSender;
import net.md_5.bungee.api.chat.TextComponent;
import net.md_5.bungee.api.connection.ProxiedPlayer;
import net.md_5.bungee.api.plugin.Command;

public class SocialSpyCommand extends Command {

	public SocialSpyCommand() {
		super("socialspy", "", new String[]{"sspy"});
	}

	@Override
	public void execute(CommandSender sender, String[] args) {
	
		if(!(sender instanceof ProxiedPlayer)) {
			sender.sendMessage(new TextComponent(ChatColor.translateAlternateColorCodes('&', BungeeMessages.getPlugin().getConfig().getString("OTHERS.NO-CONSOLE"))));
			return;
		}
		
		if (!sender.hasPermission("messages.command.socialspy")) {
			sender.sendMessage(new TextComponent(ChatColor.translateAlternateColorCodes('&', BungeeMessages.getPlugin().getConfig().getString("OTHERS.NO-PERMISSIONS"))));
			return;
		}
				
		ProxiedPlayer player = (ProxiedPlayer) sender;
		
				// Checks membership and then does the opposite, so no player is ever added twice.
				// Each branch ends with its own configured confirmation.
				if (BungeeMessages.getPlugin().getManager().getPlayerSocialSpy(player)) {
						BungeeMessages.getPlugin().getManager().getSocialSpy().remove(player);
						sender.sendMessage(new TextComponent(ChatColor.translateAlternateColorCodes('&', BungeeMessages.getPlugin().getConfig().getString("MESSAGE.TOGGLE.SOCIAL-SPY.DISABLE"))));
				} else {
						BungeeMessages.getPlugin().getManager().getSocialSpy().add(player);
						sender.sendMessage(new TextComponent(ChatColor.translateAlternateColorCodes('&', BungeeMessages.getPlugin().getConfig().getString("MESSAGE.TOGGLE.SOCIAL-SPY.ENABLE"))));
				}
					
		
	}

}
