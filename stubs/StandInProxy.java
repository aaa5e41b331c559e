// A stand-in for the proxy that hosts this plug-in, not the proxy itself. It loads the plug-in jars
// in a folder with the API's real PluginManager, keeps players in memory and has them and the
// console type commands read from standard input. Everything that nothing calls throws.

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.lang.reflect.Proxy;
import java.net.InetSocketAddress;
import java.net.SocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.logging.Logger;

import net.md_5.bungee.api.ChatColor;
import net.md_5.bungee.api.CommandSender;
import net.md_5.bungee.api.ProxyConfig;
import net.md_5.bungee.api.ProxyServer;
import net.md_5.bungee.api.ReconnectHandler;
import net.md_5.bungee.api.Title;
import net.md_5.bungee.api.chat.BaseComponent;
import net.md_5.bungee.api.chat.ClickEvent;
import net.md_5.bungee.api.chat.HoverEvent;
import net.md_5.bungee.api.chat.hover.content.Text;
import net.md_5.bungee.api.config.ConfigurationAdapter;
import net.md_5.bungee.api.config.ServerInfo;
import net.md_5.bungee.api.connection.ProxiedPlayer;
import net.md_5.bungee.api.plugin.PluginManager;
import net.md_5.bungee.api.scheduler.TaskScheduler;

public class StandInProxy extends ProxyServer {

	/** Every line sent to a player or the console, as printed. */
	public final List<String> output = new ArrayList<String>();
	
	private final File pluginsFolder;
	private final Logger logger = Logger.getLogger("StandInProxy");
	private final PluginManager pluginManager = new PluginManager(this);
	private final List<ProxiedPlayer> players = new ArrayList<ProxiedPlayer>();
	/**
	 * getConsole on this class throws instead of returning this sender, unlike BungeeCord, which
	 * returns its console.
	 */
	private final CommandSender console = sender("console", Collections.<String>emptySet(), CommandSender.class);

	/** Starts the proxy on a plug-ins folder: detects, loads and enables the jars in it. */
	public static StandInProxy start(File pluginsFolder) {
		StandInProxy proxy = new StandInProxy(pluginsFolder);
		ProxyServer.setInstance(proxy);
		proxy.pluginManager.detectPlugins(pluginsFolder);
		proxy.pluginManager.loadPlugins();
		proxy.pluginManager.enablePlugins();
		return proxy;
	}
	
	public static void main(String[] args) throws Exception {
		StandInProxy proxy = start(new File(args[0]));
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		for (String line = in.readLine(); line != null; line = in.readLine())
			proxy.handle(line);
	}
	
	private StandInProxy(File pluginsFolder) {
		this.pluginsFolder = pluginsFolder;
	}
	
	/** "join NAME [PERMISSION ...]", "quit NAME", or "NAME /command args" (NAME may be console). */
	public void handle(String line) {
		String[] words = line.trim().split("\\s+");
		
		if (words[0].equals("join")) {
			players.add(sender(words[1], new HashSet<String>(Arrays.asList(words).subList(2, words.length)), ProxiedPlayer.class));
		} else if (words[0].equals("quit")) {
			players.remove(getPlayer(words[1]));
		} else {
			CommandSender sender = words[0].equals("console") ? console : getPlayer(words[0]);
			
			if (sender == null)
				print(words[0], "not online");
			else if (!pluginManager.dispatchCommand(sender, line.trim().substring(words[0].length()).trim().substring(1)))
				print(sender.getName(), "unknown command");
		}
	}
	
	private <T> T sender(String name, Set<String> permissions, Class<T> type) {
		// These senders answer only getName, hasPermission (against the set given on join),
		// sendMessage and equals, and every other call throws, whereas BungeeCord's players
		// implement the whole interface.
		return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (self, method, args) -> {
			switch (method.getName()) {
				case "getName":
					return name;
				case "hasPermission":
					return permissions.contains(args[0]);
				case "sendMessage":
					print(name, describe((BaseComponent) args[0]));
					return null;
				case "equals":
					return self == args[0];
				default:
					throw new UnsupportedOperationException(method.getName());
			}
		}));
	}
	
	private static String describe(BaseComponent component) {
		String text = ChatColor.stripColor(component.toPlainText());
		HoverEvent hover = component.getHoverEvent();
		ClickEvent click = component.getClickEvent();
		
		if (hover != null)
			text += " (hover: " + ChatColor.stripColor(BaseComponent.toPlainText((BaseComponent[]) ((Text) hover.getContents().get(0)).getValue())) + ")";
		if (click != null)
			text += " (click: " + click.getAction() + " " + click.getValue() + ")";
		return text;
	}
	
	private void print(String name, String text) {
		String line = "[" + name + "] " + text;
		System.out.println(line);
		output.add(line);
	}

	@Override
	public Collection<ProxiedPlayer> getPlayers() {
		return Collections.unmodifiableList(players);
	}

	@Override
	public ProxiedPlayer getPlayer(String name) {
		for (ProxiedPlayer player : players)
			if (player.getName().equalsIgnoreCase(name))
				return player;
		return null;
	}

	@Override
	public PluginManager getPluginManager() {
		return pluginManager;
	}

	@Override
	public File getPluginsFolder() {
		return pluginsFolder;
	}

	@Override
	public Logger getLogger() {
		return logger;
	}

	@Override
	public Collection<String> getDisabledCommands() {
		// Always empty here, whereas BungeeCord takes this list from its config.
		return Collections.emptySet();
	}

	@Override
	public ProxyConfig getConfig() {
		// Answers only isLogCommands, with false, and throws on everything else, unlike
		// BungeeCord's config, which serves every setting.
		return (ProxyConfig) Proxy.newProxyInstance(ProxyConfig.class.getClassLoader(), new Class<?>[]{ProxyConfig.class}, (self, method, args) -> {
			if (method.getName().equals("isLogCommands"))
				return false;
			throw new UnsupportedOperationException(method.getName());
		});
	}

	private static <T> T unsupported() {
		throw new UnsupportedOperationException();
	}

	/**
	 * These overrides all throw UnsupportedOperationException, where BungeeCord returns real
	 * values or does the work.
	 */
	@Override public String getName() { return unsupported(); }
	@Override public String getVersion() { return unsupported(); }
	@Override public String getTranslation(String name, Object... args) { return unsupported(); }
	@Override public ProxiedPlayer getPlayer(UUID uuid) { return unsupported(); }
	@Override public Map<String, ServerInfo> getServers() { return unsupported(); }
	@Override public ServerInfo getServerInfo(String name) { return unsupported(); }
	@Override public ConfigurationAdapter getConfigurationAdapter() { return unsupported(); }
	@Override public void setConfigurationAdapter(ConfigurationAdapter adapter) { unsupported(); }
	@Override public ReconnectHandler getReconnectHandler() { return unsupported(); }
	@Override public void setReconnectHandler(ReconnectHandler handler) { unsupported(); }
	@Override public void stop() { unsupported(); }
	@Override public void stop(String reason) { unsupported(); }
	@Override public void registerChannel(String channel) { unsupported(); }
	@Override public void unregisterChannel(String channel) { unsupported(); }
	@Override public Collection<String> getChannels() { return unsupported(); }
	@Override public String getGameVersion() { return unsupported(); }
	@Override public int getProtocolVersion() { return unsupported(); }
	@Override public ServerInfo constructServerInfo(String name, InetSocketAddress address, String motd, boolean restricted) { return unsupported(); }
	@Override public ServerInfo constructServerInfo(String name, SocketAddress address, String motd, boolean restricted) { return unsupported(); }
	@Override public TaskScheduler getScheduler() { return unsupported(); }
	@Override public int getOnlineCount() { return unsupported(); }
	@Override public void broadcast(String message) { unsupported(); }
	@Override public void broadcast(BaseComponent... message) { unsupported(); }
	@Override public void broadcast(BaseComponent message) { unsupported(); }
	@Override public Collection<ProxiedPlayer> matchPlayer(String name) { return unsupported(); }
	@Override public Title createTitle() { return unsupported(); }
	@Override public Unsafe unsafe() { return unsupported(); }
	@Override public CommandSender getConsole() { return unsupported(); }

}
