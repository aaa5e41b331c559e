/*
 * Runs the built plug-in jar under StandInProxy and checks the exact chat lines that players and
 * the console receive. The jar path comes from the plugin.jar system property. The jar is copied
 * into a temporary folder that lasts for the whole class and also holds the plug-in's data folder.
 * Each test drives the proxy through run, which feeds command lines to handle and returns only the
 * output those lines added.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Loads the packaged plug-in jar once into the stand-in proxy and types commands as its players do.
 * Each test uses its own player names, since the plug-in's state lasts for the whole run.
 */
public class BungeeMessagesTest {

	/**
	 * ClassRule rather than Rule, so one folder serves every test and is deleted after the last.
	 */
	@ClassRule
	public static TemporaryFolder folder = new TemporaryFolder();
	
	private static StandInProxy proxy;
	
	@BeforeClass
	public static void start() throws Exception {
		// The fresh folder holds only this jar, so detectPlugins in StandInProxy.start finds just
		// this plug-in.
		Files.copy(Paths.get(System.getProperty("plugin.jar")), folder.getRoot().toPath().resolve("bungeemessages.jar"));
		proxy = StandInProxy.start(folder.getRoot());
	}
	
	private static List<String> run(String... lines) {
		// Marks where output stood before these lines. subList returns a view over proxy.output,
		// and any later output makes that view throw ConcurrentModificationException, so each
		// caller reads the result before running more lines.
		int from = proxy.output.size();
		for (String line : lines)
			proxy.handle(line);
		return proxy.output.subList(from, proxy.output.size());
	}
	
	@Test
	public void enablingSavesTheConfigAndRegistersTheCommands() {
		assertTrue(new File(folder.getRoot(), "BungeeMessages/config.yml").isFile());
		HashSet<String> names = new HashSet<String>();
		for (Map.Entry<String, ?> command : proxy.getPluginManager().getCommands())
			names.add(command.getKey());
		// Every alias is listed, so renaming, adding or dropping any one of them fails this test.
		assertEquals(new HashSet<String>(Arrays.asList("message", "msg", "tell", "m", "pm", "w", "whisper", "reply", "r",
				"togglemessage", "togglemsg", "toggletell", "togglem", "togglepm", "socialspy", "sspy")), names);
	}
	
	@Test
	public void messageReachesTargetAndSpyAndTheTargetCanReply() {
		// Alice writes "bob" in lower case below, and the lines show the message reaching Bob, so
		// the name lookup ignores case.
		run("join Alice", "join Bob", "join Staff messages.command.socialspy", "Staff /sspy");
		assertEquals(Arrays.asList(
				"[Bob] [Alice -> me] hi there  (hover: Click to reply to Alice) (click: SUGGEST_COMMAND /r )",
				"[Alice] [me -> Bob] hi there ",
				"[Staff] [Spy] Alice -> Bob: hi there ",
				"[Alice] [Bob -> me] ok  (hover: Click to reply to Bob) (click: SUGGEST_COMMAND /r )",
				"[Bob] [me -> Alice] ok ",
				"[Staff] [Spy] Bob -> Alice: ok "), run("Alice /msg bob hi there", "Bob /r ok"));
		// Staff leaves with spy still on; otherwise later tests' private messages would add
		// Staff's copies to their expected output.
		run("quit Staff");
	}
	
	@Test
	public void toggleBlocksSendingAndReceivingUntilToggledBack() {
		run("join Tom messages.command.togglepm", "join Uma messages.command.togglepm");
		assertEquals(Arrays.asList(
				"[Tom] Private messages are now blocked: you can neither send nor receive them.",
				"[Uma] Tom does not accept private messages.",
				"[Tom] Your private messages are blocked. Use /togglemessage to allow them.",
				"[Tom] Private messages are allowed again.",
				"[Tom] [Uma -> me] back  (hover: Click to reply to Uma) (click: SUGGEST_COMMAND /r )",
				"[Uma] [me -> Tom] back "), run("Tom /togglemsg", "Uma /msg Tom x", "Tom /msg Uma x", "Tom /togglemessage", "Uma /msg Tom back"));
		// Once Uma blocks, Tom's /r to his last partner Uma is refused like a /msg, and Uma's own
		// /r is refused because blocking also stops sending.
		run("Uma /togglepm");
		assertEquals(Arrays.asList(
				"[Tom] Uma does not accept private messages.",
				"[Uma] Your private messages are blocked. Use /togglemessage to allow them."), run("Tom /r x", "Uma /r x"));
	}
	
	@Test
	public void socialSpyCopiesUntilTurnedOff() {
		run("join Spy messages.command.socialspy", "join Vic", "join Wes");
		assertEquals(Arrays.asList(
				"[Spy] Social spy on: you now get a copy of every private message.",
				"[Wes] [Vic -> me] a  (hover: Click to reply to Vic) (click: SUGGEST_COMMAND /r )",
				"[Vic] [me -> Wes] a ",
				"[Spy] [Spy] Vic -> Wes: a ",
				"[Spy] Social spy off.",
				"[Wes] [Vic -> me] b  (hover: Click to reply to Vic) (click: SUGGEST_COMMAND /r )",
				"[Vic] [me -> Wes] b "), run("Spy /socialspy", "Vic /msg Wes a", "Spy /sspy", "Vic /msg Wes b"));
	}
	
	@Test
	public void messageRefusesMissingArgumentsOfflineNamesAndOneself() {
		run("join Max", "join Ned");
		// The third case echoes the given name in the usage text, and the fourth shows that "max"
		// is taken as Max himself.
		assertEquals(Arrays.asList(
				"[Max] Usage: /msg <player> <message>",
				"[Max] Nobody is not online.",
				"[Max] Usage: /msg Ned <message>",
				"[Max] You cannot message yourself."), run("Max /msg", "Max /msg Nobody hi", "Max /msg Ned", "Max /msg max hi"));
	}
	
	@Test
	public void replyNeedsAMessageAndAPartnerWhoIsOnline() {
		run("join Ola", "join Pia");
		assertEquals(Arrays.asList(
				"[Ola] Usage: /r <message>",
				"[Ola] There is nobody online to reply to."), run("Ola /r", "Ola /r hi"));
		// Pia becomes Ola's reply partner and then quits, so /reply gives the same text as having
		// no partner at all.
		run("Ola /msg Pia hi", "quit Pia");
		assertEquals(Arrays.asList("[Ola] There is nobody online to reply to."), run("Ola /reply hi"));
	}
	
	@Test
	public void consoleAndPlayersWithoutPermissionAreTurnedAway() {
		run("join Quin");
		// The console, which has no permissions, still gets the player-only text, so that check
		// runs first; Quin joined without either permission and gets the permission text.
		assertEquals(Arrays.asList(
				"[console] Only players can use this command.",
				"[console] Only players can use this command.",
				"[console] Only players can use this command.",
				"[console] Only players can use this command.",
				"[Quin] You do not have permission to do that.",
				"[Quin] You do not have permission to do that."),
				run("console /msg Quin hi", "console /r hi", "console /togglemessage", "console /socialspy", "Quin /togglemessage", "Quin /socialspy"));
	}

}
