import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.InputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;

import javax.microedition.lcdui.Alert;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * The score tables on one start of the MIDlet, with the world-score stand-in started as the README
 * does, on a free port that the JAD hands to the MIDlet.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class ScoreTest {

	static Process server;
	static String url;
	static GameMIDlet midlet;
	static MenuCanvas menu;

	@BeforeClass
	public static void start() throws Exception {
		ServerSocket free = new ServerSocket(0);
		int port = free.getLocalPort();
		free.close();
		server = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "stubs/ScoreServer.java", "" + port)
				.inheritIO().start();
		url = "http://localhost:" + port + "/scores";
		File jad = File.createTempFile("game", ".jad");
		jad.deleteOnExit();
		String settings = new String(Files.readAllBytes(Paths.get("game.jad")), "UTF-8");
		Files.write(jad.toPath(), settings.replace("http://localhost:8765/scores", url).getBytes("UTF-8"));
		Phone.waitUntil("the score server", () -> {
			try {
				new Socket("localhost", port).close();
				return true;
			} catch (Exception e) {
				return false;
			}
		});
		midlet = Phone.startToMenu("--propertiesjad", jad.getPath());
		menu = midlet.menuCanvas;
	}

	@AfterClass
	public static void stop() {
		server.destroy();
	}

	// A game that ended with this score, at the prompt that asks where to keep it
	private static void endGame(int score) {
		midlet.gameScreen.score = score;
		GameMIDlet.state = 13;
	}

	// At the prompt of a game that ended with score, * opens the name entry, which sends name
	private static void submit(int score, String name) {
		endGame(score);
		Phone.keys(menu, MenuCanvas.KEY_STAR);
		Phone.waitForCurrent(midlet.scoreStore);
		midlet.scoreStore.setString(name);
		midlet.scoreStore.commandAction(midlet.scoreStore.sendCommand, midlet.scoreStore);
	}

	// # keeps a score in the local table, best first, and the next start loads the table again
	@Test
	public void aLocalTableKeepsBestFiveInOrder() {
		int[] scores = { 70, 30, 50 };
		for (int i = 0; i < scores.length; i++) {
			endGame(scores[i]);
			Phone.keys(menu, MenuCanvas.KEY_POUND);
			assertEquals(2, GameMIDlet.state);
		}
		int[] table = { 70, 50, 30, 0, 0 };
		assertArrayEquals(table, Arrays.copyOf(menu.topScores, 5));
		Arrays.fill(menu.topScores, 0);
		new ScoreStore(midlet);
		assertArrayEquals(table, Arrays.copyOf(menu.topScores, 5));
		Phone.keys(menu, MenuCanvas.KEY_NUM8, MenuCanvas.KEY_NUM8, MenuCanvas.KEY_NUM8, MenuCanvas.KEY_NUM5);
		assertEquals(23, GameMIDlet.state);
		Phone.paint(menu, 0, 0);
		Phone.keys(menu, MenuCanvas.KEY_STAR);
	}

	// * asks for a name: an empty one is refused, a name is sent with the score, then the menu
	@Test
	public void bOnlineSubmitRefusesEmptyNameThenSends() throws Exception {
		ScoreStore store = midlet.scoreStore;
		submit(120, " ");
		assertTrue(midlet.display.getCurrent() instanceof Alert);
		assertEquals(13, GameMIDlet.state);
		// The player dismisses the message and types a name
		midlet.display.setCurrent(store);
		Phone.waitForCurrent(store);
		store.setString("Ali");
		store.commandAction(store.sendCommand, store);
		Phone.waitFor(2);
		Phone.waitForCurrent(menu);
		assertEquals("Ali 120\n", get());
	}

	// World scores show the server's best first; with the server gone both screens say so
	@Test
	public void cWorldScoresShowBestFirstOrThatTheServerIsAway() throws Exception {
		submit(300, "Bob");
		Phone.waitFor(2);
		Phone.waitForCurrent(menu);
		InfoCanvas info = midlet.infoCanvas;
		Phone.keys(menu, MenuCanvas.KEY_NUM8, MenuCanvas.KEY_NUM5, MenuCanvas.KEY_STAR);
		assertEquals(12, GameMIDlet.state);
		Phone.waitUntil("the world scores", () -> info.lines != null);
		assertArrayEquals(new String[] { "1. Bob 300", "2. Ali 120" }, info.lines);
		Phone.paint(info, 0, 0);
		Phone.keys(info, MenuCanvas.KEY_STAR);
		Phone.waitForCurrent(menu);
		assertEquals(2, GameMIDlet.state);

		server.destroy();
		server.waitFor();
		Phone.keys(menu, MenuCanvas.KEY_NUM5, MenuCanvas.KEY_STAR);
		Phone.waitForCurrent(info);
		Phone.waitUntil("the message", () -> info.lines != null);
		assertArrayEquals(new String[] { "Server bilan", "aloqa yo'q" }, info.lines);
		Phone.keys(info, -6);
		submit(10, "Ali");
		Phone.waitUntil("the message", () -> midlet.display.getCurrent() instanceof Alert);
		assertEquals(13, GameMIDlet.state);
	}

	private static String get() throws Exception {
		InputStream in = new URL(url).openStream();
		String reply = new String(in.readAllBytes(), "UTF-8");
		in.close();
		return reply;
	}
}
