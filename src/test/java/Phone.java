import static org.junit.Assert.fail;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Starts the real MIDlet once in this test JVM, in MicroEmulator without a window, and waits for
 * the states that its loop moves on.
 */
final class Phone {

	static GameMIDlet midlet;

	static GameMIDlet start(String... options) {
		System.setProperty("java.awt.headless", "true");
		String[] args = new String[options.length + 8];
		String[] base = { "--rms", "memory", "--resizableDevice", "240", "320", "--appclassloader", "system" };
		System.arraycopy(base, 0, args, 0, base.length);
		System.arraycopy(options, 0, args, base.length, options.length);
		args[args.length - 1] = "GameMIDlet";
		Headless.main(args);
		midlet = (GameMIDlet) MIDletBridge.getCurrentMIDlet();
		return midlet;
	}

	// Starts the MIDlet and goes through the loading bar, the sound prompt (no sound) and the intro
	static GameMIDlet startToMenu(String... options) {
		start(options);
		waitFor(-1);
		midlet.menuCanvas.keyPressed(MenuCanvas.KEY_POUND);
		midlet.menuCanvas.keyPressed(MenuCanvas.KEY_NUM5);
		waitFor(1111);
		midlet.menuCanvas.keyPressed(MenuCanvas.KEY_NUM5);
		waitFor(2);
		return midlet;
	}

	static void keys(Canvas canvas, int... keyCodes) {
		for (int i = 0; i < keyCodes.length; i++) {
			if (canvas instanceof MenuCanvas) {
				((MenuCanvas) canvas).keyPressed(keyCodes[i]);
			} else if (canvas instanceof GameScreen) {
				((GameScreen) canvas).keyPressed(keyCodes[i]);
			} else {
				((InfoCanvas) canvas).keyPressed(keyCodes[i]);
			}
		}
	}

	// Paints the canvas into an image, as the display would, and answers the colour at x, y; a fault
	// in paint fails the test
	static int paint(Canvas canvas, int x, int y) {
		Image image = Image.createImage(240, 320);
		if (canvas instanceof MenuCanvas) {
			((MenuCanvas) canvas).paint(image.getGraphics());
		} else if (canvas instanceof GameScreen) {
			((GameScreen) canvas).paint(image.getGraphics());
		} else {
			((InfoCanvas) canvas).paint(image.getGraphics());
		}
		int[] pixel = new int[1];
		image.getRGB(pixel, 0, 1, x, y, 1, 1);
		return pixel[0] & 0xFFFFFF;
	}

	interface Condition {
		boolean holds();
	}

	static void waitUntil(String what, Condition condition) {
		for (long end = System.currentTimeMillis() + 20000; !condition.holds(); ) {
			if (System.currentTimeMillis() > end) {
				fail("timed out waiting for " + what + "; state " + GameMIDlet.state);
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	static void waitForCurrent(final Displayable screen) {
		waitUntil(screen + " to be shown", () -> midlet.display.getCurrent() == screen);
	}

	static void waitFor(final int state) {
		waitUntil("state " + state, () -> GameMIDlet.state == state);
	}
}
