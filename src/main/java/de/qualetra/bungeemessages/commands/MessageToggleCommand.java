/*
 * Flips whether the calling player is in the manager's toggle list, whose members the message and
 * reply commands refuse to send from or to. Console senders and players without
 * messages.command.togglepm get a configured notice, and nothing changes.
 */
package de.qualetra.bungeemessages.commands;

import de.qualetra.bungeemessages.BungeeMessages;

import net.md_5.bungee.api.ChatColor;
import net.md_5.bungee.api.CommandSender;
import net.md_5.bungee.api.chat.TextComponent;
import net.md_5.bungee.api.connection.ProxiedPlayer;
import net.md_5.bungee.api.plugin.Command;

public class MessageToggleCommand extends Command {

	public MessageToggleCommand() {
		super("togglemessage", "", new String[]{"togglemsg", "toggletell", "togglem", "togglepm"});
	}

	@Override
	public void execute(CommandSender sender, String[] args) {
	
		if(!(sender instanceof ProxiedPlayer)) {
			sender.sendMessage(new TextComponent(ChatColor.translateAlternateColorCodes('&', BungeeMessages.getPlugin().getConfig().getString("OTHERS.NO-CONSOLE"))));
			return;
		}
		
		if (!sender.hasPermission("messages.command.togglepm")) {
			sender.sendMessage(new TextComponent(ChatColor.translateAlternateColorCodes('&', BungeeMessages.getPlugin().getConfig().getString("OTHERS.NO-PERMISSIONS"))));
			return;
		}
				
		ProxiedPlayer player = (ProxiedPlayer) sender;
		
				// Membership is read first and the opposite action is taken, so a player is added
				// only when absent and repeated use never stores duplicates. Removal sends the
				// DISABLE text and adding sends the ENABLE text.
				if (BungeeMessages.getPlugin().getManager().getPlayerToggleMessage(player)) {
						BungeeMessages.getPlugin().getManager().getToggleMessage().remove(player);
						sender.sendMessage(new TextComponent(ChatColor.translateAlternateColorCodes('&', BungeeMessages.getPlugin().getConfig().getString("MESSAGE.TOGGLE.MESSAGE.DISABLE"))));
				} else {
						BungeeMessages.getPlugin().getManager().getToggleMessage().add(player);
						sender.sendMessage(new TextComponent(ChatColor.translateAlternateColorCodes('&', BungeeMessages.getPlugin().getConfig().getString("MESSAGE.TOGGLE.MESSAGE.ENABLE"))));
				}
					
		
	}

}
