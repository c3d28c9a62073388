import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;

import javax.microedition.media.Player;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.MIDletBridge;

/**
 * The menus, in the order a player takes them on one start of the MIDlet; the cursor is where
 * the method before left it.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class MenuTest {

	static GameMIDlet midlet;
	static MenuCanvas menu;

	@BeforeClass
	public static void start() {
		midlet = Phone.startToMenu();
		menu = midlet.menuCanvas;
	}

	// Loading bar, sound prompt declined with #, intro and mission text lead to the main menu
	@Test
	public void aStartReachesMainMenuWithoutSound() {
		assertEquals(2, GameMIDlet.state);
		assertSame(menu, midlet.display.getCurrent());
		assertEquals(240, midlet.screenWidth);
		assertEquals(320, midlet.screenHeight);
		assertEquals(1, midlet.soundOff);
		Phone.paint(menu, 0, 0);
	}

	// Up from the first item wraps to the last; item 5 is About, * returns
	@Test
	public void bCursorWrapsUpAndAboutReturns() {
		Phone.keys(menu, MenuCanvas.KEY_NUM2, -1, MenuCanvas.KEY_NUM5);
		assertEquals(25, GameMIDlet.state);
		Phone.paint(menu, 0, 0);
		Phone.keys(menu, MenuCanvas.KEY_STAR);
		assertEquals(2, GameMIDlet.state);
	}

	// Down from the last item wraps to the first; item 1 is Help, paged by the arrows
	@Test
	public void cCursorWrapsDownAndHelpPages() {
		Phone.keys(menu, -2, MenuCanvas.KEY_NUM8, MenuCanvas.KEY_NUM8, -5);
		assertEquals(21, GameMIDlet.state);
		assertNotEquals(0xC80000, Phone.paint(menu, 30, 155));
		// The third page shows the enemy image at 25, 150; a down arrow more stays there
		Phone.keys(menu, -2, -2, -2);
		assertEquals(0xC80000, Phone.paint(menu, 30, 155));
		Phone.keys(menu, -1);
		assertNotEquals(0xC80000, Phone.paint(menu, 30, 155));
		Phone.keys(menu, MenuCanvas.KEY_STAR);
		assertEquals(2, GameMIDlet.state);
	}

	// Item 2 toggles the music; 4 and 6 set the volume within 0 to 5
	@Test
	public void dSoundTogglesAndVolumeStaysInRange() {
		Phone.keys(menu, MenuCanvas.KEY_NUM8, MenuCanvas.KEY_NUM5);
		assertEquals(0, midlet.soundOff);
		assertEquals(Player.STARTED, midlet.player.getState());
		Phone.keys(menu, MenuCanvas.KEY_NUM6, MenuCanvas.KEY_NUM6, MenuCanvas.KEY_NUM6);
		assertEquals(5, midlet.volumeLevel);
		Phone.paint(menu, 0, 0);
		for (int i = 0; i < 6; i++) {
			Phone.keys(menu, MenuCanvas.KEY_NUM4);
		}
		assertEquals(0, midlet.volumeLevel);
		Phone.keys(menu, MenuCanvas.KEY_NUM5);
		assertEquals(1, midlet.soundOff);
		assertEquals(Player.PREFETCHED, midlet.player.getState());
	}

	// Item 6 exits: the sound is closed and the MIDlet ends
	@Test
	public void eExitClosesSoundAndEnds() {
		Phone.keys(menu, MenuCanvas.KEY_NUM8, MenuCanvas.KEY_NUM8, MenuCanvas.KEY_NUM8, MenuCanvas.KEY_NUM8, MenuCanvas.KEY_NUM5);
		assertEquals(26, GameMIDlet.state);
		Phone.waitUntil("the MIDlet to end", () -> MIDletBridge.getCurrentMIDlet() != midlet);
		assertEquals(Player.CLOSED, midlet.player.getState());
	}
}
