/*
 * Sends a message to the player the sender was last paired with, without naming them. The
 * partner's name comes from the manager's reply map, which both the message and reply commands
 * fill, and is resolved to an online player. The same toggle checks as the message command then
 * apply before delivery.
 */
package de.qualetra.bungeemessages.commands;

import de.qualetra.bungeemessages.BungeeMessages;

import net.md_5.bungee.api.ChatColor;
import net.md_5.bungee.api.CommandSender;
import net.md_5.bungee.api.ProxyServer;
import net.md_5.bungee.api.chat.TextComponent;
import net.md_5.bungee.api.connection.ProxiedPlayer;
import net.md_5.bungee.api.plugin.Command;

public class ReplyCommand extends Command {

	public ReplyCommand() {
		super("reply", "", new String[]{"r"});
	}

	@Override
	public void execute(CommandSender sender, String[] args) {
	
		if(!(sender instanceof ProxiedPlayer)) {
			sender.sendMessage(new TextComponent(ChatColor.translateAlternateColorCodes('&', BungeeMessages.getPlugin().getConfig().getString("OTHERS.NO-CONSOLE"))));
			return;
		}
	
					if (args.length == 0) {
					
						for (String usage : BungeeMessages.getPlugin().getConfig().getStringList("MESSAGE.USAGE.REPLY"))
							sender.sendMessage(new TextComponent(ChatColor.translateAlternateColorCodes('&', usage)));
						return;
					}
							
					// Looks up the stored partner by the sender's name; if that name matches no
					// online player, target is null and the no-reply notice follows.
					ProxiedPlayer target = ProxyServer.getInstance().getPlayer(BungeeMessages.getPlugin().getManager().getReplyMessage().get(sender.getName()));
					ProxiedPlayer player = (ProxiedPlayer) sender;
			
					if (target == null) {
						sender.sendMessage(new TextComponent(ChatColor.translateAlternateColorCodes('&', BungeeMessages.getPlugin().getConfig().getString("OTHERS.NO-REPLY"))));
						return;
					}
					
					if (BungeeMessages.getPlugin().getManager().getPlayerToggleMessage(player)) {
						sender.sendMessage(new TextComponent(ChatColor.translateAlternateColorCodes('&', BungeeMessages.getPlugin().getConfig().getString("OTHERS.YOUR-MESSAGE-DISABLE"))));
						return;
					}
					
					if (BungeeMessages.getPlugin().getManager().getPlayerToggleMessage(target)) {
						sender.sendMessage(new TextComponent(ChatColor.translateAlternateColorCodes('&', BungeeMessages.getPlugin().getConfig().getString("OTHERS.PLAYER-MESSAGE-DISABLE")).replace("<player>", target.getName())));
						return;
					}
					
					String message = "";
					// Starts at index 0 because no name argument comes before the text: [ok, bye]
					// gives "ok bye ".
					for (int i = 0; i < args.length; i++)
						message += args[i] + " ";
					BungeeMessages.getPlugin().getManager().sendReplyMessage(player, target, message);
					// Re-pairs both sides so that further replies keep going back and forth
					// between the two players.
					BungeeMessages.getPlugin().getManager().setReplyMessage(player, target);
					
			
	}

}
