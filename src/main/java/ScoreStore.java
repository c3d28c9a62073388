import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;
import javax.microedition.rms.RecordStore;

/**
 * Keeps the five best local scores in the record store, and is the screen where the player types a
 * name to send the score to the world-score server (the JAD's Score-URL).
 */
public final class ScoreStore extends TextBox implements CommandListener, Runnable {

	GameMIDlet midlet;
	final Command sendCommand = new Command("Yuborish", Command.OK, 1);
	final Command backCommand = new Command("Orqa", Command.BACK, 1);

	public ScoreStore(GameMIDlet midlet) {
		super("Ismingiz", "", 12, TextField.ANY);
		this.midlet = midlet;
		addCommand(sendCommand);
		addCommand(backCommand);
		setCommandListener(this);
		try {
			RecordStore rs = RecordStore.openRecordStore("scores", true);
			if (rs.getNumRecords() > 0) {
				DataInputStream in = new DataInputStream(new ByteArrayInputStream(rs.getRecord(1)));
				for (int i = 0; i < 5; i++) {
					midlet.menuCanvas.topScores[i] = in.readInt();
				}
			}
			rs.closeRecordStore();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// Sorts the six slots, best first, and stores the five shown
	public final void save() {
		int[] scores = midlet.menuCanvas.topScores;
		for (int i = 0; i < scores.length; i++) {
			for (int j = scores.length - 1; j > i; j--) {
				if (scores[j] > scores[j - 1]) {
					int t = scores[j];
					scores[j] = scores[j - 1];
					scores[j - 1] = t;
				}
			}
		}
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			DataOutputStream out = new DataOutputStream(bytes);
			for (int i = 0; i < 5; i++) {
				out.writeInt(scores[i]);
			}
			byte[] data = bytes.toByteArray();
			RecordStore rs = RecordStore.openRecordStore("scores", true);
			if (rs.getNumRecords() > 0) {
				rs.setRecord(1, data, 0, data.length);
			} else {
				rs.addRecord(data, 0, data.length);
			}
			rs.closeRecordStore();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void commandAction(Command c, Displayable d) {
		if (c == backCommand) {
			toMenu();
		} else if (getString().trim().length() == 0) {
			tell("Ism kiriting!");
		} else {
			new Thread(this).start();
		}
	}

	// Sends "name score" to the server, off the UI thread
	public void run() {
		try {
			request(midlet, getString().trim() + " " + midlet.gameScreen.score);
			toMenu();
		} catch (Exception e) {
			tell("Server bilan aloqa yo'q");
		}
	}

	// Shows a message, then this screen again
	private void tell(String message) {
		midlet.display.setCurrent(new Alert(null, message, null, AlertType.WARNING), this);
	}

	private void toMenu() {
		GameMIDlet.state = 2;
		midlet.display.setCurrent(midlet.menuCanvas);
	}

	/**
	 * Posts body to the world-score server, or gets from it when body is null, and answers its
	 * reply: the best scores, a "name score" line each, highest first.
	 */
	static String request(GameMIDlet midlet, String body) throws IOException {
		HttpConnection c = (HttpConnection) Connector.open(midlet.getAppProperty("Score-URL"));
		try {
			if (body != null) {
				c.setRequestMethod(HttpConnection.POST);
				OutputStream out = c.openOutputStream();
				out.write(body.getBytes("UTF-8"));
				out.close();
			}
			if (c.getResponseCode() != HttpConnection.HTTP_OK) {
				throw new IOException("HTTP " + c.getResponseCode());
			}
			InputStream in = c.openInputStream();
			ByteArrayOutputStream reply = new ByteArrayOutputStream();
			for (int b = in.read(); b != -1; b = in.read()) {
				reply.write(b);
			}
			in.close();
			return new String(reply.toByteArray(), "UTF-8");
		} finally {
			c.close();
		}
	}
}
