import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

/**
 * Creates the music player (GameMIDlet.player) and the effect player of a shot, and hands their
 * volume controls to GameMIDlet. A player that can't be created stays null.
 */
public final class SoundManager {

	GameMIDlet midlet;
	Player effectPlayer;
	int fadeCount = 0;

	public SoundManager(GameMIDlet midlet) {
		this.midlet = midlet;
		midlet.player = createPlayer("/music.mid", -1);
		effectPlayer = createPlayer("/shot.mid", 1);
		if (midlet.player != null) {
			midlet.musicVolume = (VolumeControl) midlet.player.getControl("VolumeControl");
			midlet.musicVolume.setLevel(midlet.volumeLevel * 20);
		}
		if (effectPlayer != null) {
			midlet.soundVolume = (VolumeControl) effectPlayer.getControl("VolumeControl");
			midlet.soundVolume.setLevel(midlet.volumeLevel * 20);
		}
	}

	private Player createPlayer(String name, int loopCount) {
		try {
			Player p = Manager.createPlayer(getClass().getResourceAsStream(name), "audio/midi");
			p.realize();
			p.prefetch();
			p.setLoopCount(loopCount);
			return p;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	// Stops and closes both players
	public final void reset() {
		Player[] players = { midlet.player, effectPlayer };
		for (int i = 0; i < players.length; i++) {
			if (players[i] != null) {
				try {
					players[i].stop();
				} catch (Exception e) {
				}
				players[i].close();
			}
		}
	}
}
