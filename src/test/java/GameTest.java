import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.media.Player;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * The game on one start of the MIDlet: a new game, play, pause and resume, a lost game, then a
 * won one.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class GameTest {

	static GameMIDlet midlet;
	static MenuCanvas menu;
	static GameScreen game;

	@BeforeClass
	public static void start() {
		midlet = Phone.startToMenu();
		menu = midlet.menuCanvas;
		game = midlet.gameScreen;
	}

	// O'yin, the second difficulty, the briefing and three help pages lead to the game in mode 2
	@Test
	public void aNewGameReachesGameScreenInChosenMode() {
		Phone.keys(menu, MenuCanvas.KEY_NUM5);
		assertEquals(20, GameMIDlet.state);
		Phone.keys(menu, MenuCanvas.KEY_NUM8, MenuCanvas.KEY_NUM5);
		assertEquals(3, GameMIDlet.state);
		assertEquals(2, game.mode);
		assertEquals(10, game.level);
		assertEquals(3, game.lives);
		Phone.keys(menu, MenuCanvas.KEY_NUM5, MenuCanvas.KEY_NUM5, MenuCanvas.KEY_NUM5);
		assertEquals(211, GameMIDlet.state);
		Phone.keys(menu, MenuCanvas.KEY_NUM5);
		assertEquals(2, menu.pendingCanvas);
		Phone.waitForCurrent(game);
	}

	// The hero moves, and a shot that hits an enemy scores killPoints; with sound on it plays
	@Test
	public void bMovingAndShootingAnEnemyScores() {
		int x = game.heroX;
		Phone.keys(game, MenuCanvas.KEY_NUM4);
		assertEquals(x - 8, game.heroX);
		Phone.keys(game, -4);
		assertEquals(x, game.heroX);
		Phone.keys(game, MenuCanvas.KEY_NUM5);
		assertEquals(Player.PREFETCHED, midlet.soundManager.effectPlayer.getState());
		midlet.soundOff = 0;
		Phone.keys(game, MenuCanvas.KEY_NUM5);
		assertEquals(Player.STARTED, midlet.soundManager.effectPlayer.getState());
		midlet.soundOff = 1;
		play(() -> game.kills > 0);
		assertTrue(game.score > 0);
		assertEquals(game.kills * game.killPoints, game.score);
		Phone.paint(game, 0, 0);
	}

	// A soft key pauses; Davomidan, on the pause menu and then on the main menu, resumes as it was
	@Test
	public void cPauseAndResumeKeepTheGame() throws InterruptedException {
		Phone.keys(game, -6);
		Phone.waitFor(100);
		Phone.waitForCurrent(menu);
		int score = game.score, x = game.heroX;
		int[] enemies = game.enemyY.clone();
		Thread.sleep(200);
		assertArrayEquals(enemies, game.enemyY);
		Phone.keys(menu, MenuCanvas.KEY_NUM5);
		Phone.waitForCurrent(game);
		assertEquals(false, game.paused);
		Phone.keys(game, MenuCanvas.KEY_STAR);
		Phone.waitFor(100);
		Phone.keys(menu, MenuCanvas.KEY_NUM8, MenuCanvas.KEY_NUM8, MenuCanvas.KEY_NUM5);
		assertEquals(2, GameMIDlet.state);
		Phone.keys(menu, MenuCanvas.KEY_NUM5);
		Phone.waitForCurrent(game);
		assertEquals(score, game.score);
		assertEquals(x, game.heroX);
	}

	// Enemies that reach the hero cost his lives; the last one ends at the score prompt
	@Test
	public void dLosingEveryLifeEndsAtScorePrompt() {
		Phone.waitFor(13);
		assertEquals(0, game.lives);
		Phone.waitForCurrent(menu);
		Phone.paint(menu, 0, 0);
	}

	// Three bosses win: the intro, then 5 shows the score, then select leads to the score prompt
	@Test
	public void eThreeBossesWin() {
		Phone.keys(menu, MenuCanvas.KEY_POUND, MenuCanvas.KEY_NUM5);
		assertEquals(20, GameMIDlet.state);
		Phone.keys(menu, MenuCanvas.KEY_NUM5, MenuCanvas.KEY_NUM5, MenuCanvas.KEY_NUM5, MenuCanvas.KEY_NUM5,
				MenuCanvas.KEY_NUM5, MenuCanvas.KEY_NUM5);
		Phone.waitForCurrent(game);
		game.lives = 1000;
		play(() -> GameMIDlet.state != 211);
		Phone.waitFor(9);
		assertEquals(3 * (5 * game.killPoints + game.bossKillPoints), game.score);
		Phone.keys(menu, MenuCanvas.KEY_NUM5);
		Phone.waitFor(910);
		Phone.paint(menu, 0, 0);
		Phone.keys(menu, MenuCanvas.KEY_NUM5);
		assertEquals(13, GameMIDlet.state);
	}

	// Keeps the hero under the boss, or else under the lowest enemy, and shoots until done
	private static void play(Phone.Condition done) {
		long end = System.currentTimeMillis() + 90000;
		while (!done.holds() && System.currentTimeMillis() < end) {
			int target = -1, lowest = -1000;
			if (game.bossOn) {
				target = game.bossX + 20;
			}
			for (int i = 0; i < game.enemyOn.length && !game.bossOn; i++) {
				if (game.enemyOn[i] && game.enemyY[i] > lowest) {
					lowest = game.enemyY[i];
					target = game.enemyX[i] + 10;
				}
			}
			int hero = game.heroX + 12;
			if (target >= 0 && Math.abs(target - hero) > 4) {
				Phone.keys(game, target < hero ? MenuCanvas.KEY_NUM4 : MenuCanvas.KEY_NUM6);
			}
			Phone.keys(game, MenuCanvas.KEY_NUM5);
			try {
				Thread.sleep(40);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}
}
