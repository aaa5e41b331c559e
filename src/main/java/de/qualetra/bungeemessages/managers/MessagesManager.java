/*
 * Holds the plugin's shared messaging state and performs delivery. Two player lists record who has
 * disabled messaging and who spies on messages, and a name-to-name map records reply partners.
 * Commands change these directly through the getters, which return the live collections. Both send
 * methods produce the same three outputs: a formatted line to the recipient, a confirmation to the
 * sender, and a copy to each online spy.
 */
package de.qualetra.bungeemessages.managers;

import de.qualetra.bungeemessages.BungeeMessages;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import net.md_5.bungee.api.ChatColor;
import net.md_5.bungee.api.ProxyServer;
import net.md_5.bungee.api.chat.ClickEvent;
import net.md_5.bungee.api.chat.ComponentBuilder;
import net.md_5.bungee.api.chat.HoverEvent;
import net.md_5.bungee.api.chat.TextComponent;
import net.md_5.bungee.api.connection.ProxiedPlayer;

public class MessagesManager {
	
	private ArrayList<ProxiedPlayer> toggle = new ArrayList<ProxiedPlayer>();
	private ArrayList<ProxiedPlayer> socialspy = new ArrayList<ProxiedPlayer>();
	/**
	 * Keys and values are player names, so a pairing stays stored as text after a player leaves.
	 * Each name maps to at most one partner.
	 */
	private Map<String, String> reply = new HashMap<String, String>();
	
	public ArrayList<ProxiedPlayer> getToggleMessage() {
		return toggle;
	}
	
	public boolean getPlayerToggleMessage(ProxiedPlayer player) {
		
		if (getToggleMessage().contains(player))
			return true;
		
		return false;
	}
	
	public ArrayList<ProxiedPlayer> getSocialSpy() {
		return socialspy;
	}
	
	public boolean getPlayerSocialSpy(ProxiedPlayer player) {
		
		if (getSocialSpy().contains(player))
			return true;

		return false;
	}
	
	public Map<String, String> getReplyMessage() {
		return reply;
	}

	public void sendMessage(ProxiedPlayer player, ProxiedPlayer target, String message) {
		
		// Colour codes are translated in the configured template before the placeholders are
		// filled, so '&' codes typed inside the message or a name stay literal.
		TextComponent from = new TextComponent(ChatColor.translateAlternateColorCodes('&', BungeeMessages.getPlugin().getConfig().getString("MESSAGE.FORMAT.FROM")).replace("<player>", player.getName()).replace("<message>", message));
		from.setHoverEvent(new HoverEvent(HoverEvent.Action.SHOW_TEXT, new ComponentBuilder(ChatColor.translateAlternateColorCodes('&', BungeeMessages.getPlugin().getConfig().getString("MESSAGE.HOVER-MESSAGE")).replace("<player>", player.getName())).create()));
		// Clicking the received line puts "/r " into the recipient's chat box, leading to the
		// reply command.
		from.setClickEvent(new ClickEvent(ClickEvent.Action.SUGGEST_COMMAND, "/r "));
		target.sendMessage(from);
						
		player.sendMessage(new TextComponent(ChatColor.translateAlternateColorCodes('&', BungeeMessages.getPlugin().getConfig().getString("MESSAGE.FORMAT.TO")).replace("<player>", target.getName()).replace("<message>", message)));
						
		// Every online player is checked, so the sender or the recipient also gets a spy copy if
		// they are in the spy list.
		for (ProxiedPlayer staff : ProxyServer.getInstance().getPlayers()) {
			
				if (getPlayerSocialSpy(staff)) {
						staff.sendMessage(new TextComponent(ChatColor.translateAlternateColorCodes('&', BungeeMessages.getPlugin().getConfig().getString("MESSAGE.FORMAT.SOCIAL-SPY")).replace("<player>", player.getName()).replace("<target>", target.getName()).replace("<message>", message)));
				}
		}
		
	}
	
	/**
	 * Builds exactly the same output as sendMessage; the reply command calls this one.
	 */
	public void sendReplyMessage(ProxiedPlayer player, ProxiedPlayer target, String message) {
		
		TextComponent from = new TextComponent(ChatColor.translateAlternateColorCodes('&', BungeeMessages.getPlugin().getConfig().getString("MESSAGE.FORMAT.FROM")).replace("<player>", player.getName()).replace("<message>", message));
		from.setHoverEvent(new HoverEvent(HoverEvent.Action.SHOW_TEXT, new ComponentBuilder(ChatColor.translateAlternateColorCodes('&', BungeeMessages.getPlugin().getConfig().getString("MESSAGE.HOVER-MESSAGE")).replace("<player>", player.getName())).create()));
		from.setClickEvent(new ClickEvent(ClickEvent.Action.SUGGEST_COMMAND, "/r "));
		target.sendMessage(from);
						
		player.sendMessage(new TextComponent(ChatColor.translateAlternateColorCodes('&', BungeeMessages.getPlugin().getConfig().getString("MESSAGE.FORMAT.TO")).replace("<player>", target.getName()).replace("<message>", message)));
						
		for (ProxiedPlayer staff : ProxyServer.getInstance().getPlayers()) {
			
				if (getPlayerSocialSpy(staff)) {
						staff.sendMessage(new TextComponent(ChatColor.translateAlternateColorCodes('&', BungeeMessages.getPlugin().getConfig().getString("MESSAGE.FORMAT.SOCIAL-SPY")).replace("<player>", player.getName()).replace("<target>", target.getName()).replace("<message>", message)));
				}
		}
		
	}
	
	public void setReplyMessage(ProxiedPlayer player, ProxiedPlayer target) {
	
		// Stores both directions, so after A writes to B either one can reply to the other. Any
		// older partner of either player is overwritten.
		getReplyMessage().put(player.getName(), target.getName());
		getReplyMessage().put(target.getName(), player.getName());
		
		
	}

}
