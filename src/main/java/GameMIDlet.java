import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;
import javax.microedition.midlet.MIDlet;

/**
 * The start of the game. It creates the screens once and runs the loop that repaints the current
 * canvas: MenuCanvas moves its states on when it is painted, and while menuCanvas.pendingCanvas is
 * 2 the loop moves the game on and repaints gameScreen instead.
 */
public final class GameMIDlet extends MIDlet implements Runnable {

	// Current screen state, read and written by MenuCanvas and GameScreen
	static int state = 0;

	Display display;
	Font font;
	int screenWidth, screenHeight;
	TextRenderer textRenderer, shadowRenderer;

	// Sound: soundOff is 1 when the player declined sound; volumeLevel runs from 0 to 5
	int soundOff = 0, volumeLevel = 3;
	VolumeControl soundVolume, musicVolume;
	Player player;

	MenuCanvas menuCanvas;
	GameScreen gameScreen;
	ScoreStore scoreStore;
	InfoCanvas infoCanvas;
	SoundManager soundManager;

	private volatile boolean running;

	protected void startApp() {
		if (display == null) {
			display = Display.getDisplay(this);
			font = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_SMALL);
			textRenderer = new TextRenderer(0xFF9900, -1);
			shadowRenderer = new TextRenderer(0xFFFF00, 0x800000);
			soundManager = new SoundManager(this);
			gameScreen = new GameScreen(this);
			menuCanvas = new MenuCanvas(this);
			menuCanvas.setFullScreenMode(true);
			screenWidth = menuCanvas.getWidth();
			screenHeight = menuCanvas.getHeight();
			scoreStore = new ScoreStore(this);
			infoCanvas = new InfoCanvas(this);
			running = true;
			new Thread(this).start();
		}
		display.setCurrent(menuCanvas);
	}

	protected void pauseApp() {
	}

	protected void destroyApp(boolean unconditional) {
		running = false;
	}

	public void run() {
		while (running) {
			if (menuCanvas.pendingCanvas == 2) {
				gameScreen.tick();
				gameScreen.repaint();
			} else {
				menuCanvas.repaint();
			}
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
			}
		}
	}
}
