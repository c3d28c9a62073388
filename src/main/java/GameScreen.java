import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The game. Each of the three missions sends startLevel's number of enemies at the hero, then a
 * boss. GameMIDlet's loop calls tick while menuCanvas.pendingCanvas is 2.
 */
public final class GameScreen extends Canvas {

	GameMIDlet midlet;

	// MenuCanvas.loadImages clears these while the menu is shown; showNotify reloads those drawn here.
	Image menuImage, bgImage, heroImage, tileImage, bulletImage, explosionImage, coinImage, wallImage, ammoImage;
	Image ladderImage, doorImage, keyImage, spikeImage, barrelImage, crateImage, platformImage, ropeImage;
	Image flagImage, cloudImage, hudImage, starImage, pickupImage, gemImage, iconImage, lampImage, fxImageA;
	Image fxImageB, tinyImage, overlayImage, shadowImage, lifeImage, coverImage, clockImage, pipeImage;
	Image arrowImage, cannonImage, sparkImage, rewardImage, panelImage;
	private Image enemyImage, bossImage;

	// Points for one enemy and for the boss
	int killPoints = 10, bossKillPoints = 100;
	int score, gameTick, mode = 1;
	boolean paused;

	// Sprite sizes, those of the images
	private static final int HERO = 24, ENEMY = 20, BOSS = 40, SHOT_W = 4, SHOT_H = 8, STEP = 8, MAX = 8;

	int level, lives, mission, kills, spawned, heroX, heroY;
	// Hero's shots fly up, the boss's bombs fall; a slot is in use while its flag is set
	int[] shotX = new int[MAX], shotY = new int[MAX], enemyX = new int[MAX], enemyY = new int[MAX];
	int[] bombX = new int[MAX], bombY = new int[MAX];
	boolean[] shotOn = new boolean[MAX], enemyOn = new boolean[MAX], bombOn = new boolean[MAX];
	boolean bossOn;
	int bossX, bossHits, blastX, blastY, blastTime;
	private final Random random = new Random();

	public GameScreen(GameMIDlet midlet) {
		this.midlet = midlet;
		setFullScreenMode(true);
	}

	// Starts a new game: level is the number of enemies in each mission before its boss
	final void startLevel(int level) {
		this.level = level;
		score = kills = spawned = blastTime = 0;
		lives = 3;
		mission = 1;
		bossOn = paused = false;
		for (int i = 0; i < MAX; i++) {
			shotOn[i] = enemyOn[i] = bombOn[i] = false;
		}
		heroX = (midlet.screenWidth - HERO) / 2;
		heroY = midlet.screenHeight - HERO - 10;
	}

	protected void showNotify() {
		try {
			if (heroImage == null) {
				heroImage = Image.createImage("/hero.png");
				bulletImage = Image.createImage("/bullet.png");
				explosionImage = Image.createImage("/explosion.png");
			}
			if (enemyImage == null) {
				enemyImage = Image.createImage("/enemy/ed0.png");
				bossImage = Image.createImage("/enemy/boss_ed0.png");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// One step of the game: move, spawn, collide
	final void tick() {
		if (paused) {
			return;
		}
		gameTick++;
		if (blastTime > 0) {
			blastTime--;
		}
		for (int i = 0; i < MAX; i++) {
			if (shotOn[i] && (shotY[i] -= 8) < -SHOT_H) {
				shotOn[i] = false;
			}
			if (bombOn[i]) {
				bombY[i] += 6;
				if (hits(bombX[i], bombY[i], SHOT_W, SHOT_H, heroX, heroY, HERO)) {
					bombOn[i] = false;
					lives--;
				} else if (bombY[i] > midlet.screenHeight) {
					bombOn[i] = false;
				}
			}
		}
		if (!bossOn && spawned < level && gameTick % 15 == 0) {
			int i = free(enemyOn);
			if (i >= 0) {
				enemyOn[i] = true;
				enemyX[i] = random.nextInt(midlet.screenWidth - ENEMY);
				enemyY[i] = -ENEMY;
				spawned++;
			}
		}
		for (int i = 0; i < MAX; i++) {
			if (!enemyOn[i]) {
				continue;
			}
			// Enemies come down and drift toward the hero; one that passes him comes again from the top
			enemyY[i] += mode + 1;
			enemyX[i] += enemyX[i] < heroX ? 1 : enemyX[i] > heroX ? -1 : 0;
			if (enemyY[i] > midlet.screenHeight) {
				enemyY[i] = -ENEMY;
			}
			if (hits(heroX, heroY, HERO, HERO, enemyX[i], enemyY[i], ENEMY)) {
				enemyOn[i] = false;
				spawned--;
				lives--;
			} else if (shot(enemyX[i], enemyY[i], ENEMY)) {
				enemyOn[i] = false;
				kills++;
				score += killPoints;
				blast(enemyX[i], enemyY[i]);
			}
		}
		if (!bossOn && kills >= level) {
			bossOn = true;
			bossX = (midlet.screenWidth - BOSS) / 2;
			bossHits = 10;
		}
		if (bossOn) {
			// The boss follows the hero along the top and drops a bomb now and then
			bossX += bossX + BOSS / 2 < heroX + HERO / 2 ? mode : bossX + BOSS / 2 > heroX + HERO / 2 ? -mode : 0;
			if (gameTick % 30 == 0) {
				int i = free(bombOn);
				if (i >= 0) {
					bombOn[i] = true;
					bombX[i] = bossX + BOSS / 2;
					bombY[i] = 30 + BOSS;
				}
			}
			if (shot(bossX, 30, BOSS) && --bossHits == 0) {
				bossOn = false;
				score += bossKillPoints;
				blast(bossX, 30);
				kills = spawned = 0;
				if (++mission > 3) {
					end(17);
				}
			}
		}
		if (lives <= 0) {
			end(16);
		}
	}

	// Stops the game and hands the player to MenuCanvas at nextState: 15 paused, 16 lost, 17 won
	private void end(int nextState) {
		paused = true;
		GameMIDlet.state = nextState;
		midlet.display.setCurrent(midlet.menuCanvas);
	}

	private void blast(int x, int y) {
		blastX = x;
		blastY = y;
		blastTime = 5;
	}

	// Whether a shot of the hero hits the square at x, y; that shot is spent
	private boolean shot(int x, int y, int size) {
		for (int i = 0; i < MAX; i++) {
			if (shotOn[i] && hits(shotX[i], shotY[i], SHOT_W, SHOT_H, x, y, size)) {
				shotOn[i] = false;
				return true;
			}
		}
		return false;
	}

	private static boolean hits(int x, int y, int w, int h, int squareX, int squareY, int size) {
		return x < squareX + size && squareX < x + w && y < squareY + size && squareY < y + h;
	}

	private static int free(boolean[] on) {
		for (int i = 0; i < on.length; i++) {
			if (!on[i]) {
				return i;
			}
		}
		return -1;
	}

	protected void paint(Graphics g) {
		g.setColor(0x203820);
		g.fillRect(0, 0, midlet.screenWidth, midlet.screenHeight);
		for (int i = 0; i < MAX; i++) {
			if (shotOn[i]) {
				g.drawImage(bulletImage, shotX[i], shotY[i], Graphics.LEFT | Graphics.TOP);
			}
			if (bombOn[i]) {
				g.drawImage(bulletImage, bombX[i], bombY[i], Graphics.LEFT | Graphics.TOP);
			}
			if (enemyOn[i]) {
				g.drawImage(enemyImage, enemyX[i], enemyY[i], Graphics.LEFT | Graphics.TOP);
			}
		}
		if (bossOn) {
			g.drawImage(bossImage, bossX, 30, Graphics.LEFT | Graphics.TOP);
		}
		if (blastTime > 0) {
			g.drawImage(explosionImage, blastX, blastY, Graphics.LEFT | Graphics.TOP);
		}
		g.drawImage(heroImage, heroX, heroY, Graphics.LEFT | Graphics.TOP);
		g.setFont(midlet.font);
		midlet.shadowRenderer.drawText(g, "Achko " + score, 5, 5, Graphics.LEFT | Graphics.TOP);
		midlet.shadowRenderer.drawText(g, mission + "-vazifa", midlet.screenWidth / 2, 5, Graphics.HCENTER | Graphics.TOP);
		midlet.shadowRenderer.drawText(g, "Jon " + lives, midlet.screenWidth - 5, 5, Graphics.RIGHT | Graphics.TOP);
	}

	/**
	 * 2, 4, 6 and 8 move, 5 shoots; a soft key (or star or pound, which MenuCanvas pairs with
	 * them) pauses. The negative codes are the arrows and fire, as in MenuCanvas.
	 */
	protected void keyPressed(int keyCode) {
		switch (keyCode) {
		case -6:
		case -7:
		case KEY_STAR:
		case KEY_POUND:
			end(15);
			return;
		case -1:
		case KEY_NUM2:
			heroY = Math.max(heroY - STEP, 0);
			break;
		case -2:
		case KEY_NUM8:
			heroY = Math.min(heroY + STEP, midlet.screenHeight - HERO);
			break;
		case -3:
		case KEY_NUM4:
			heroX = Math.max(heroX - STEP, 0);
			break;
		case -4:
		case KEY_NUM6:
			heroX = Math.min(heroX + STEP, midlet.screenWidth - HERO);
			break;
		case -5:
		case KEY_NUM5:
			int i = free(shotOn);
			if (i >= 0) {
				shotOn[i] = true;
				shotX[i] = heroX + (HERO - SHOT_W) / 2;
				shotY[i] = heroY - SHOT_H;
			}
			if (midlet.soundOff == 0) {
				try {
					midlet.soundManager.effectPlayer.start();
				} catch (Exception e) {
				}
			}
			break;
		}
	}
}
