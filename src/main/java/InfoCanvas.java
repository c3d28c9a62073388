/*
 * When mode is 1, showing this canvas clears lines and starts a thread that fetches the world
 * scores through ScoreStore.request, numbers each reply line and repaints. Until lines is set,
 * paint shows a waiting text. Star or a soft key returns to the menu at state 2.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * Mode 1 shows the world scores, fetched from the world-score server when the canvas is shown.
 */
public final class InfoCanvas extends Canvas implements Runnable {

	GameMIDlet midlet;
	int mode = 0;
	// The server's lines, or the message that it can't be reached; null while waiting
	String[] lines;

	public InfoCanvas(GameMIDlet midlet) {
		this.midlet = midlet;
		setFullScreenMode(true);
	}

	protected void showNotify() {
		if (mode == 1) {
			// Clearing first makes paint show the waiting text until the new thread sets lines.
			lines = null;
			new Thread(this).start();
		}
	}

	public void run() {
		String[] result;
		try {
			String reply = ScoreStore.request(midlet, null);
			int count = 0;
			// Counts newlines only, so text after the last one is dropped: "Bob 300\nAli 120\n"
			// gives "1. Bob 300" and "2. Ali 120".
			for (int i = reply.indexOf('\n'); i != -1; i = reply.indexOf('\n', i + 1)) {
				count++;
			}
			result = new String[count];
			for (int i = 0, start = 0; i < count; i++) {
				int end = reply.indexOf('\n', start);
				result[i] = (i + 1) + ". " + reply.substring(start, end);
				start = end + 1;
			}
		} catch (Exception e) {
			// Any failure, from the connection or the parsing, shows this message instead.
			result = new String[] { "Server bilan", "aloqa yo'q" };
		}
		lines = result;
		repaint();
	}

	protected void paint(Graphics g) {
		g.setFont(midlet.font);
		g.setColor(0, 0, 0);
		g.fillRect(0, 0, midlet.screenWidth, midlet.screenHeight);
		midlet.textRenderer.drawText(g, "Dunyo achkosi", midlet.screenWidth / 2, 20, Graphics.HCENTER | Graphics.TOP);
		// Reads lines once, since run on another thread may replace it mid-paint.
		String[] shown = lines;
		if (shown == null) {
			midlet.shadowRenderer.drawText(g, "KUTING...", midlet.screenWidth / 2, 60, Graphics.HCENTER | Graphics.TOP);
		} else {
			for (int i = 0; i < shown.length; i++) {
				midlet.shadowRenderer.drawText(g, shown[i], 20, 60 + i * 20, Graphics.LEFT | Graphics.TOP);
			}
		}
		midlet.textRenderer.drawText(g, "Orqa(*)", 15, midlet.screenHeight - 15, Graphics.LEFT | Graphics.BOTTOM);
	}

	protected void keyPressed(int keyCode) {
		if (keyCode == KEY_STAR || keyCode == -6 || keyCode == -7) {
			GameMIDlet.state = 2;
			midlet.display.setCurrent(midlet.menuCanvas);
		}
	}
}
