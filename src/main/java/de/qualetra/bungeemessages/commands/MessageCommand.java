/*
 * Handles the private-message command and its aliases for players on the proxy. The sender must be
 * a player, name an online target and add some text, and each failed check sends one configured
 * notice and stops. On success the text goes to the shared manager, which delivers it and copies
 * it to social spies. Both players are then recorded as each other's reply partner.
 */
package de.qualetra.bungeemessages.commands;

import de.qualetra.bungeemessages.BungeeMessages;

import net.md_5.bungee.api.ChatColor;
import net.md_5.bungee.api.CommandSender;
import net.md_5.bungee.api.ProxyServer;
import net.md_5.bungee.api.chat.TextComponent;
import net.md_5.bungee.api.connection.ProxiedPlayer;
import net.md_5.bungee.api.plugin.Command;

public class MessageCommand extends Command {

	public MessageCommand() {
		// Registers "message" with the six aliases listed and an empty permission string; this
		// class makes no permission check of its own.
		super("message", "", new String[]{"msg", "tell", "m", "pm", "w", "whisper"});
	}

	@Override
	public void execute(CommandSender sender, String[] args) {
	if(!(sender instanceof ProxiedPlayer)) {
			sender.sendMessage(new TextComponent(ChatColor.translateAlternateColorCodes('&', BungeeMessages.getPlugin().getConfig().getString("OTHERS.NO-CONSOLE"))));
			return;
		}
		
		if (args.length == 0) {
			for (String usage : BungeeMessages.getPlugin().getConfig().getStringList("MESSAGE.USAGE.MESSAGE"))
				sender.sendMessage(new TextComponent(ChatColor.translateAlternateColorCodes('&', usage)));
			return;
		}
		
		// The online check runs before the length check, so "/msg Steve" with Steve offline gets
		// the not-online notice rather than the usage lines.
		if (ProxyServer.getInstance().getPlayer(args[0]) == null) {
			sender.sendMessage(new TextComponent(ChatColor.translateAlternateColorCodes('&', BungeeMessages.getPlugin().getConfig().getString("OTHERS.NO-ONLINE")).replace("<target>", args[0])));
			return;
		}
		
		ProxiedPlayer player = (ProxiedPlayer) sender;
		ProxiedPlayer target = ProxyServer.getInstance().getPlayer(args[0]);
					
					if (args.length == 1) {
						for (String usage : BungeeMessages.getPlugin().getConfig().getStringList("MESSAGE.USAGE.MESSAGE-NO-PLAYER"))
							sender.sendMessage(new TextComponent(ChatColor.translateAlternateColorCodes('&', usage).replace("<target>", args[0])));
						return;
					}
							
						
					if (target == player) {						
						sender.sendMessage(new TextComponent(ChatColor.translateAlternateColorCodes('&', BungeeMessages.getPlugin().getConfig().getString("OTHERS.NO-YOURSELF"))));
						return;
					}
						
					// Players in the manager's toggle list can neither send nor receive, so the
					// sender is checked first and the target second.
					if (BungeeMessages.getPlugin().getManager().getPlayerToggleMessage(player)) {
						sender.sendMessage(new TextComponent(ChatColor.translateAlternateColorCodes('&', BungeeMessages.getPlugin().getConfig().getString("OTHERS.YOUR-MESSAGE-DISABLE"))));
						return;
					}
					
					if (BungeeMessages.getPlugin().getManager().getPlayerToggleMessage(target)) {
						sender.sendMessage(new TextComponent(ChatColor.translateAlternateColorCodes('&', BungeeMessages.getPlugin().getConfig().getString("OTHERS.PLAYER-MESSAGE-DISABLE")).replace("<player>", args[0])));
						return;
					}
							
					// Joins every argument after the name, each followed by a space, e.g. [Steve,
					// hi, there] gives "hi there ".
					String message = "";
					for (int i = 1; i < args.length; i++)
						message += args[i] + " ";
					
					BungeeMessages.getPlugin().getManager().sendMessage(player, target, message);
					// The pairing is recorded only after a delivery that passed every check.
					BungeeMessages.getPlugin().getManager().setReplyMessage(player, target);

					

		}

}
