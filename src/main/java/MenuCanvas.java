/*
 * Drives the game's menu screens from one integer state held in GameMIDlet.state. paint switches
 * on that state to draw the sound prompt, timed loading bars, the main, difficulty and pause
 * menus, help pages, score lists and the final score. Some states are transient: paint loads
 * images, sets the next state and hands the display over. keyPressed maps key codes onto cursor
 * moves, volume steps and state changes, and passes confirm presses to handleSelect, which picks
 * the next state from the current one and the highlighted item. Image memory is traded with
 * GameScreen: loadImages clears that screen's images before loading menu art, and releaseImages
 * drops the menu's own.
 */
import java.io.IOException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.MediaException;

/**
 * A final Canvas whose drawing and input both depend on the static GameMIDlet.state, so any code
 * that writes that state changes what paint draws next.
 */
public final class MenuCanvas extends Canvas {

	// Reference to MIDlet
	GameMIDlet midlet;

	// Images for menu elements
	private Image loadingImage, soundImage, introImage, buttonImage;
	/**
	 * Background art for most menu states; filled by loadImages and set to null by releaseImages.
	 */
	Image menuImage;
	private Image prevArrowImage, nextArrowImage;
	/**
	 * Ten images indexed by one decimal digit, read from /sc/0.png to /sc/9.png by loadImages;
	 * state 910 reads them to draw the score.
	 */
	private Image[] digitImages;
	private Image volumeOffImage, volumeOnImage;

	// Paging variables
	private int page = 0, pageCount, helpPage = 0;

	// Loading progress
	private byte progress = 0;

	// Menu states
	private boolean gameStarted = false;
	/**
	 * Set true when star is pressed on the submit prompt (state 13) and false when pound is
	 * pressed there.
	 */
	boolean onlineSubmit = false;

	// Score submission
	String[] letters = { "A", "B", "C", "D", "E", "F" };
	/**
	 * Six slots: state 23 lists only the first five, and slot 5 receives the current score before
	 * a save is considered.
	 */
	int[] topScores = new int[6];

	// Menu items
	private String[] mainMenuItems = { 
			"O'yin", "Yordam", "Ovoz bor", "Achkolar", 
			"Dunyo achkosi", "O'yin haqida", "Chiqish" 
	};
	/**
	 * The selected index picks mode 1, 2 or 3 and the startLevel argument 5, 10 or 15 in
	 * handleSelect.
	 */
	private String[] difficultyItems = { "Qonli urush", "Qirg'inlik", "Qasd qilish" };
	/**
	 * pauseIndex 0 to 3 selects one of the four branches of the pause switch in handleSelect.
	 */
	private String[] pauseMenuItems = { "Davomidan", "Yangi o'yin", "Bosh menyu", "Chiqish" };
	private String[] textLines;

	// Menu navigation
	private int menuIndex = 0, pauseIndex = 0, difficultyIndex = 0;
	/**
	 * Written as 0 when a transient state hands the display back to this canvas and as 2 just
	 * before gameScreen is made current.
	 */
	int pendingCanvas = 0;

	// Weapon and enemy images
	private Image pistolImage, akImage, rifleImage, grenadeImage;
	private Image bossImage, enemyImage;

	/**
	 * Loads only the three images drawn before the main menu exists (intro, loading, sound); menu
	 * art comes later from loadImages.
	 */
	public MenuCanvas(GameMIDlet midlet) {
		// Unused tables
		int[] defaultScores = { 1, 1, 1, 1, 1, 1 };
		String[] alphabet = { "a", "b", "c", "d", "e", "f", "g", "h", "i", "j", "k", "l", "m", "n", "o", "p",
				"q", "r", "s", "t", "u", "v", "w", "x", "y", "z" };
		// Store reference to MIDlet
		this.midlet = midlet;
		// Initialize digit images array
		digitImages = new Image[10];
		// Country list, grouped by first letter (unused)
		String[][] countries = {
				{ "O'zbekiston", "Argentina", "Armenia", "Australia", "Austria", "Azerbaijan", "other" },
				{ "Bahrain", "Bangladesh", "Belgium", "Bolivia", "Bosnia", "Botswana", "Brazil", "Brunei",
						"Bulgaria", "other" },
				{ "Cambodia", "Canada", "Chile", "China", "Colombia", "Croatia", "Cuba", "Cyprus",
						"Czech Republic", "other" },
				{ "Denmark", "other" }, { "Ecuador", "Egypt", "Estonia", "Ethiopia", "other" },
				{ "Finland", "France", "other" }, { "Germany", "Ghana", "Greece", "other" },
				{ "Hong Kong", "Hungary", "other" },
				{ "India", "Indonesia", "Iran", "Ireland", "Israel", "Italy", "other" },
				{ "Jamaica", "Japan", "Jordan", "other" }, { "Kazakhstan", "Kenya", "Kuwait", "other" },
				{ "Latvia", "Lebanon", "Libya", "Lithuania", "other" },
				{ "Macao", "Macedonia", "Malaysia", "Mauritius", "Mexico", "Morocco", "other" },
				{ "Namibia", "Nepal", "Netherlands", "New Zealand", "Nigeria", "Norway", "other" },
				{ "Oman", "other" },
				{ "Pakistan", "Paraguay", "Peru", "Philippines", "Poland", "Portugal", "other" },
				{ "Qatar", "other" }, { "Romania", "Russia", "other" },
				{ "Saudi Arabia", "Serbia", "Singapore", "Slovakia", "Slovenia", "South Africa", "Spain",
						"Sri Lanka", "Sweden", "Switzerland", "Syria", "other" },
				{ "Taiwan", "Tanzania", "Thailand", "Turkey", "other" },
				{ "Uganda", "Ukraine", "United Arab Emirates", "United Kingdom", "United States", "Uruguay",
						"other" },
				{ "Venezuela", "Vietnam", "other" }, { "other" }, { "other" }, { "Yemen", "other" },
				{ "Zambia", "Zimbabwe", "other" } };

		// One try covers all three loads, so a failure leaves that image and the ones after it
		// null; for example, if intro.png fails, loadingImage and soundImage are not attempted.
		try {
			// Load images for intro, loading, and sound icon
			introImage = Image.createImage("/intro.png");
			loadingImage = Image.createImage("/loading.png");
			soundImage = Image.createImage("/sound.png");
		} catch (Exception e) {
			// Print stack trace for error
			e.printStackTrace();
		}
	}
	
	// Release images to free memory
	public final void releaseImages() {
		// Nulls every image field except soundImage, so any state that draws menu art afterwards
		// needs loadImages first; System.gc then gives the collector a chance to reclaim them.
		menuImage = null;
		volumeOffImage = null;
		volumeOnImage = null;
		introImage = null;
		loadingImage = null;
		bossImage = null;
		enemyImage = null;
		buttonImage = null;
		
		pistolImage = akImage = rifleImage = grenadeImage = null;
		prevArrowImage = nextArrowImage = null;
		// The array itself becomes null, not just its entries, which is why loadImages creates a
		// new array before filling it.
		digitImages = null;
		System.gc();
	}
	
	/**
	 * Clears the game screen's image fields directly so both image sets are not held at the same
	 * time, then loads the menu art.
	 */
	private void loadImages() {
		// Release game screen images
		GameScreen gs = midlet.gameScreen;
		gs.menuImage = gs.bgImage = gs.heroImage = gs.tileImage = gs.bulletImage = null;
		gs.explosionImage = gs.coinImage = gs.wallImage = gs.ammoImage = gs.ladderImage = gs.doorImage = null;
		gs.keyImage = gs.spikeImage = gs.barrelImage = gs.crateImage = gs.platformImage = gs.ropeImage = null;
		gs.flagImage = gs.cloudImage = gs.hudImage = gs.starImage = gs.pickupImage = gs.gemImage = null;
		gs.iconImage = gs.lampImage = gs.fxImageA = gs.fxImageB = gs.tinyImage = gs.overlayImage = gs.shadowImage = null;
		gs.lifeImage = gs.coverImage = gs.clockImage = gs.pipeImage = gs.arrowImage = gs.cannonImage = gs.sparkImage = null;
		gs.rewardImage = gs.panelImage = null;
		
		// An exception stops loading at the failing file: images loaded before it are kept and the
		// rest, including any remaining digits, stay null.
		try {
			// Load menu/digit images
			digitImages = new Image[10];
			menuImage = Image.createImage("/menu.png");
			prevArrowImage = Image.createImage("/arrow1.png");
			nextArrowImage = Image.createImage("/arrow.png");
			volumeOffImage = Image.createImage("/vol0.png");
			volumeOnImage = Image.createImage("/vol1.png");
			buttonImage = Image.createImage("/btn.png");
			for (int i = 0; i < digitImages.length; i++) {
				digitImages[i] = Image.createImage("/sc/" + i + ".png");
			}
		} catch (Exception ex) {
			// Print stack trace for error
			ex.printStackTrace();
		}
	}


	/**
	 * Starts each frame with a black fill; several cases also change the state or the current
	 * Displayable, so paint also advances the transient states.
	 */
	public final void paint(Graphics g) {
		g.setFont(midlet.font);
		g.setColor(0, 0, 0);
		g.fillRect(0, 0, midlet.screenWidth, midlet.screenHeight);
		
		System.out.println("state=" + GameMIDlet.state);

		switch (GameMIDlet.state) {
		// --- SOUND PROMPT ---
		case -1:
				// Sound prompt; keyPressed answers it with star (sound on) or pound (sound off),
				// both moving to state 1.
				g.setColor(255, 255, 255);
				g.fillRect(0, 0, midlet.screenWidth, midlet.screenHeight);
				g.drawImage(soundImage, midlet.screenWidth / 2, midlet.screenHeight / 2, Graphics.HCENTER | Graphics.VCENTER);
				midlet.textRenderer.drawText(g, "Ha(*)", 10, midlet.screenHeight - 20, Graphics.TOP | Graphics.LEFT);
				midlet.textRenderer.drawText(g, "(#)yo'q", midlet.screenWidth - 10, midlet.screenHeight - 20, Graphics.TOP | Graphics.RIGHT);
				break;
			// --- LOADING SCREEN ---
			case 0:
				g.setColor(255, 255, 255);
				g.fillRect(0, 0, midlet.screenWidth, midlet.screenHeight);
				g.drawImage(loadingImage, midlet.screenWidth / 2, midlet.screenHeight / 2, Graphics.HCENTER | Graphics.VCENTER);
				g.setColor(255, 255, 255);
				// The white bar sits 20 px above the bottom while the red bar and outline are
				// drawn 60 px above it, each 120 px wide at most.
				g.fillRect(midlet.screenWidth / 2 - 60, midlet.screenHeight - 20, 120, 10);
				g.setColor(255, 0, 0);
				// progress grows by 5 per paint, so the bar fills after 24 paints (24 × 5 = 120)
				// and the state moves to the sound prompt.
				progress += 5;
				g.fillRect(midlet.screenWidth / 2 - 60, midlet.screenHeight - 60, progress, 10);
				g.setColor(0, 0, 0);
				g.drawRect(midlet.screenWidth / 2 - 60, midlet.screenHeight - 60, 120, 10);
				// When loading bar is full, go to next screen
				if (progress >= 120) {
					progress = 0;
					GameMIDlet.state = -1;
				}
				break;
			// --- INTRO SCREEN ---
			case 1:
				g.drawImage(introImage, midlet.screenWidth / 2, 0, Graphics.HCENTER | Graphics.TOP);
				break;
			// --- MAIN MENU ---
			case 2:
				// Returning to the main menu resets the help page so help opened from here starts
				// on its first page.
				if (helpPage != 0) helpPage = 0;
				g.setColor(0, 0, 0);
				g.fillRect(0, 0, midlet.screenWidth, midlet.screenHeight);
				g.drawImage(menuImage, midlet.screenWidth / 2, 0, Graphics.HCENTER | Graphics.TOP);
				// Draw menu items
				for (int i = 0; i < mainMenuItems.length; i++) {
					if (i != menuIndex) {
						// Rows are 25 px apart from y = 120 with text 6 px lower; for example,
						// item 3 has its row at 195 and text at 201. The highlighted item uses
						// shadowRenderer.
						midlet.textRenderer.drawText(g, mainMenuItems[i], midlet.screenWidth / 2, 120 + i * 25 + 6, Graphics.HCENTER | Graphics.TOP);
					} else {
						midlet.shadowRenderer.drawText(g, mainMenuItems[i], midlet.screenWidth / 2, 120 + i * 25 + 6, Graphics.HCENTER | Graphics.TOP);
					}
				}
				// Draw selected button
				for (int i = 0; i < mainMenuItems.length; i++) {
					if (i == menuIndex) {
						// The button image is drawn in a second loop, after all text.
						g.drawImage(buttonImage, midlet.screenWidth / 2, 120 + i * 25, Graphics.HCENTER | Graphics.TOP);
					}
				}
				// Draw volume bar when sound is on and the sound item is selected
				if (midlet.soundOff == 0 && menuIndex == 2) {
					// Shown only when sound is on and the sound item is highlighted: the empty bar
					// is drawn first, then the clip reveals 5 px of the full bar per volume step,
					// so level 3 shows 15 px.
					g.drawImage(volumeOffImage, midlet.screenWidth / 2 + 40, 120 + menuIndex * 25 + 6, Graphics.LEFT | Graphics.TOP);
					g.setClip(midlet.screenWidth / 2 + 40 + 9, 120 + menuIndex * 25 + 1 + 6, 5 * midlet.volumeLevel, 15);
					g.drawImage(volumeOnImage, midlet.screenWidth / 2 + 40 + 9, 120 + menuIndex * 25 + 1 + 6, Graphics.LEFT | Graphics.TOP);
					// Restores the full-screen clip so later drawing is not cut to the bar area.
					g.setClip(0, 0, midlet.screenWidth, midlet.screenHeight);
				}
				break;
			// --- MISSION BRIEFING ---
			case 3:
				g.setColor(0, 0, 0);
				g.fillRect(0, 0, midlet.screenWidth, midlet.screenHeight);
				g.drawImage(menuImage, midlet.screenWidth / 2, 0, Graphics.HCENTER | Graphics.TOP);
				// Ten lines at ten per page give one page.
				textLines = new String[] {
					"Siz Avg'on urushiga barham",
					"berish uchun quyidagi",
					"vazifani bajarishingiz",
					"kerak.Bu ishni bajarishingizga",
					"ishonamiz.Butun",
					"dunyo siz bilan.Olg'a",
					"sizga omad va zafarlar",
					"tilab qolamiz.",
					"",
					""
				};
				drawPagedText(g, textLines, 110, 10);
				break;
			// States 9 and 10 show the intro image centred; key 5 in state 9 moves to 9999.
			case 9:
				g.setColor(0, 0, 0);
				g.fillRect(0, 0, midlet.screenWidth, midlet.screenHeight);
				g.drawImage(introImage, midlet.screenWidth / 2, midlet.screenHeight / 2, Graphics.HCENTER | Graphics.VCENTER);
				break;
			case 10:
				g.setColor(0, 0, 0);
				g.fillRect(0, 0, midlet.screenWidth, midlet.screenHeight);
				g.drawImage(introImage, midlet.screenWidth / 2, midlet.screenHeight / 2, Graphics.HCENTER | Graphics.VCENTER);
				break;
			case 13:
				g.setColor(0, 0, 0);
				g.fillRect(0, 0, midlet.screenWidth, midlet.screenHeight);
				// Prompt before saving a score: star sends the player to scoreStore for online
				// submission and pound saves locally and returns to the main menu.
				textLines = new String[] {
					"Hozirgi natijani dunyo",
					"achkosiga onlayn xolatda",
					"qo'shishni xohlaysizmi",
					"", "", "", ""
				};
				g.drawImage(menuImage, 0, 0, Graphics.LEFT | Graphics.TOP);
				drawPagedText(g, textLines, 110, 7);
				midlet.shadowRenderer.drawText(g, "Yo'q(#)", midlet.screenWidth - 15, midlet.screenHeight - 15,
						Graphics.RIGHT | Graphics.BOTTOM);
				midlet.shadowRenderer.drawText(g, "Ha(*)", 15, midlet.screenHeight - 15, Graphics.LEFT | Graphics.BOTTOM);
				break;
			case 15:
				// Return from a game into the pause menu: music restarts if sound is on, menu
				// images are reloaded and the state becomes 100.
				if (midlet.soundOff == 0) {
					try {
						midlet.player.start();
					} catch (Exception e) {
						// Ignore exceptions
					}
				}
				drawWaitText(g);
				loadImages();
				// With this label, choosing item 0 on the main menu resumes the game through state
				// 999 in handleSelect.
				mainMenuItems[0] = "Davomidan";
				gameStarted = true;
				pauseIndex = 0;
				GameMIDlet.state = 100;
				pendingCanvas = 0;
				// Making this canvas current again ends the hand-off, and the next paint draws the
				// new state.
				midlet.display.setCurrent(midlet.menuCanvas);
				break;
			// Reloads menu art and goes to the submit prompt; the label "Takroran" makes item 0
			// open the difficulty screen with a fresh game.
			case 16:
				drawWaitText(g);
				loadImages();
				mainMenuItems[0] = "Takroran";
				GameMIDlet.state = 13;
				pendingCanvas = 0;
				midlet.display.setCurrent(midlet.menuCanvas);
				break;
			// introImage is loaded again because state 9 draws it and releaseImages may have set
			// it to null.
			case 17:
				loadImages();
				try {
					introImage = Image.createImage("/intro.png");
				} catch (Exception e) {
					e.printStackTrace();
				}
				drawWaitText(g);
				mainMenuItems[0] = "Takroran";
				pendingCanvas = 0;
				GameMIDlet.state = 9;
				midlet.display.setCurrent(midlet.menuCanvas);
				break;
			case 18:
				drawWaitText(g);
				loadImages();
				try {
					introImage = Image.createImage("/intro.png");
				} catch (Exception e) {
					e.printStackTrace();
				}
				mainMenuItems[0] = "Takroran";
				pendingCanvas = 0;
				GameMIDlet.state = 10;
				midlet.display.setCurrent(midlet.menuCanvas);
				break;
			case 19:
				drawWaitText(g);
				loadImages();
				mainMenuItems[0] = "Takroran";
				pendingCanvas = 0;
				GameMIDlet.state = 13;
				midlet.display.setCurrent(midlet.menuCanvas);
				break;
			// The difficulty list is drawn only while no game is in progress; otherwise this state
			// hands the display straight to gameScreen.
			case 20:
				if (!gameStarted) {
					g.setColor(0, 0, 0);
					g.fillRect(0, 0, midlet.screenWidth, midlet.screenHeight);
					g.drawImage(menuImage, midlet.screenWidth / 2, 0, Graphics.HCENTER | Graphics.TOP);
					for (int i = 0; i < difficultyItems.length; i++) {
						if (i != difficultyIndex) {
							// Rows start at half the screen height and are 25 px apart, with text
							// 6 px below each row.
							midlet.textRenderer.drawText(g, difficultyItems[i], midlet.screenWidth / 2, midlet.screenHeight / 2 + i * 25 + 6,
									Graphics.HCENTER | Graphics.TOP);
						} else {
							midlet.shadowRenderer.drawText(g, difficultyItems[i], midlet.screenWidth / 2, midlet.screenHeight / 2 + i * 25 + 6,
									Graphics.HCENTER | Graphics.TOP);
						}
					}
					for (int i = 0; i < difficultyItems.length; i++) {
						if (i == difficultyIndex) {
							g.drawImage(buttonImage, midlet.screenWidth / 2, midlet.screenHeight / 2 + i * 25, Graphics.HCENTER | Graphics.TOP);
						}
					}
				} else {
					pendingCanvas = 2;
					midlet.display.setCurrent(midlet.gameScreen);
				}
				break;
		// State 21 is help opened from the main menu and adds a title, arrows and a back hint;
		// state 211 follows the briefing and shows pages only, advanced by confirm in
		// handleSelect.
		case 21:
		case 211:
			g.drawImage(menuImage, midlet.screenWidth / 2, 0, Graphics.HCENTER | Graphics.TOP);
			switch (helpPage) {
			case 0:
				textLines = new String[] { "2 tepaga,4 chapga,8 pastga,6 o'ngga", "O'q otish uchun", "5 tugmasini", "bosing." };
				// Four lines at ten per page give a single page.
				drawPagedText(g, textLines, 140, 10);
				if (GameMIDlet.state == 21) {
					midlet.textRenderer.drawText(g, "Yordam", midlet.screenWidth / 2, 110, Graphics.HCENTER | Graphics.TOP);
					g.drawImage(nextArrowImage, midlet.screenWidth / 2, midlet.screenHeight - 20, Graphics.HCENTER | Graphics.TOP);
					midlet.textRenderer.drawText(g, "Orqa(*)", 15, midlet.screenHeight - 15, Graphics.LEFT | Graphics.BOTTOM);
				}
				break;
			case 1:
				// Weapon images are loaded on the first visit to this page and again after
				// releaseImages has set them to null.
				if (pistolImage == null) {
					try {
						pistolImage = Image.createImage("/gwp1.png");
						akImage = Image.createImage("/gwp2.png");
						rifleImage = Image.createImage("/gwp3.png");
						grenadeImage = Image.createImage("/gwp4.png");
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				midlet.textRenderer.drawText(g, "Kerakli o'q-dorilar", midlet.screenWidth / 2, 110, Graphics.HCENTER | Graphics.TOP);
				// Rows are 30 px apart from y = 135, with each label placed 10 px past its image's
				// width.
				g.drawImage(pistolImage, 25, 135, Graphics.LEFT | Graphics.TOP);
				midlet.shadowRenderer.drawText(g, "Pistolet", pistolImage.getWidth() + 35, 135, Graphics.LEFT | Graphics.TOP);
				g.drawImage(pistolImage, 25, 165, Graphics.LEFT | Graphics.TOP);
				midlet.shadowRenderer.drawText(g, "Pistol (tez otar)", pistolImage.getWidth() + 35, 165, Graphics.LEFT | Graphics.TOP);
				g.drawImage(akImage, 25, 195, Graphics.LEFT | Graphics.TOP);
				midlet.shadowRenderer.drawText(g, "AK 47", akImage.getWidth() + 35, 195, Graphics.LEFT | Graphics.TOP);
				g.drawImage(rifleImage, 25, 225, Graphics.LEFT | Graphics.TOP);
				midlet.shadowRenderer.drawText(g, "Miltiq", rifleImage.getWidth() + 35, 225, Graphics.LEFT | Graphics.TOP);
				g.drawImage(grenadeImage, 25, 255, Graphics.LEFT | Graphics.TOP);
				midlet.shadowRenderer.drawText(g, "Granata", grenadeImage.getWidth() + 35, 255, Graphics.LEFT | Graphics.TOP);
				if (GameMIDlet.state == 21) {
					g.drawImage(prevArrowImage, midlet.screenWidth / 2, midlet.screenHeight - 25, Graphics.HCENTER | Graphics.TOP);
					g.drawImage(nextArrowImage, midlet.screenWidth / 2, midlet.screenHeight - 20, Graphics.HCENTER | Graphics.TOP);
					midlet.textRenderer.drawText(g, "Orqa(*)", 15, midlet.screenHeight - 15, Graphics.LEFT | Graphics.BOTTOM);
				}
				break;
			case 2:
				// The bossImage check guards both enemy images, which are loaded together.
				if (bossImage == null) {
					try {
						enemyImage = Image.createImage("/enemy/ed0.png");
						bossImage = Image.createImage("/enemy/boss_ed0.png");
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				midlet.textRenderer.drawText(g, "Achko yig'ish", midlet.screenWidth / 2, 110, Graphics.HCENTER | Graphics.TOP);
				g.drawImage(enemyImage, 25, 150, Graphics.LEFT | Graphics.TOP);
				// Point values are read from gameScreen each time the page is drawn.
				midlet.shadowRenderer.drawText(g, midlet.gameScreen.killPoints + " achkolik", enemyImage.getWidth() + 35, 150, Graphics.LEFT | Graphics.TOP);
				// The boss row is placed below the enemy row by the boss image's own height plus
				// 15 px.
				g.drawImage(bossImage, 25, 150 + bossImage.getHeight() + 15, Graphics.LEFT | Graphics.TOP);
				midlet.shadowRenderer.drawText(g, midlet.gameScreen.bossKillPoints + " achkolik", bossImage.getWidth() + 35, 150 + bossImage.getHeight() + 15, Graphics.LEFT | Graphics.TOP);
				if (GameMIDlet.state == 21) {
					g.drawImage(prevArrowImage, midlet.screenWidth / 2, midlet.screenHeight - 25, Graphics.HCENTER | Graphics.TOP);
					midlet.textRenderer.drawText(g, "Orqa(*)", 15, midlet.screenHeight - 15, Graphics.LEFT | Graphics.BOTTOM);
				}
				break;
			default:
				break;
			}
			break;
			case 23:
				g.setColor(0, 0, 0);
				g.fillRect(0, 0, midlet.screenWidth, midlet.screenHeight);
				g.drawImage(menuImage, midlet.screenWidth / 2, 0, Graphics.HCENTER | Graphics.TOP);
				// Score rows start at y = 155 and are 20 px apart.
				int y = 155;
				midlet.textRenderer.drawText(g, "Achkolar", midlet.screenWidth / 2, 110, Graphics.HCENTER | Graphics.TOP);
				midlet.textRenderer.drawText(g, "Top 5", 30, 130, Graphics.LEFT | Graphics.TOP);
				midlet.textRenderer.drawText(g, "Achko", midlet.screenWidth / 2 + 15, 130, Graphics.LEFT | Graphics.TOP);
				// The bound stops one short of the array length, so five rows are drawn and slot 5
				// is left out.
				for (int i = 0; i < topScores.length - 1; i++) {
					g.setColor(0);
					g.drawLine(10, y - 1, midlet.screenWidth - 10, y - 1);
					midlet.shadowRenderer.drawText(g, String.valueOf(i + 1), 33, y, Graphics.LEFT | Graphics.TOP);
					midlet.shadowRenderer.drawText(g, String.valueOf(topScores[i]), midlet.screenWidth / 2 + 15, y,
							Graphics.LEFT | Graphics.TOP);
					y += 20;
				}
				midlet.textRenderer.drawText(g, "Orqa(*)", 15, midlet.screenHeight - 15, Graphics.LEFT | Graphics.BOTTOM);
				break;
			// Info screen: star moves on to infoCanvas (state 12 in handleSelect) and pound
			// returns to the main menu.
			case 24:
				textLines = new String[] { 
					"Bu yerda siz", "Dunyo achkosi", "", "bilib,olishingiz mumkin.", "", ""
				};
				g.setColor(0, 0, 0);
				g.fillRect(0, 0, midlet.screenWidth, midlet.screenHeight);
				g.drawImage(menuImage, midlet.screenWidth / 2, 0, Graphics.HCENTER | Graphics.TOP);
				drawPagedText(g, textLines, 140, 6);
				midlet.textRenderer.drawText(g, "Dunyo achkosi", midlet.screenWidth / 2, 110, Graphics.HCENTER | Graphics.TOP);
				midlet.textRenderer.drawText(g, "(#)orqa", midlet.screenWidth - 15, midlet.screenHeight - 15, Graphics.RIGHT | Graphics.BOTTOM);
				midlet.textRenderer.drawText(g, "Davom etish(*)", 15, midlet.screenHeight - 15, Graphics.LEFT | Graphics.BOTTOM);
				break;
			// Nine lines at nine per page fit on one page.
			case 25:
				textLines = new String[] { 
					"Bu o'yinni versiyasi", "1.4", "O'yin tarjimoni", "By  Sample Studio", 
					"Yuklamalar sayti", "www.downloads.example", "", "", "" 
				};
				g.setColor(0, 0, 0);
				g.fillRect(0, 0, midlet.screenWidth, midlet.screenHeight);
				g.drawImage(menuImage, midlet.screenWidth / 2, 0, Graphics.HCENTER | Graphics.TOP);
				midlet.textRenderer.drawText(g, "O'yin haqida", midlet.screenWidth / 2, 110, Graphics.HCENTER | Graphics.TOP);
				drawPagedText(g, textLines, 130, 9);
				midlet.textRenderer.drawText(g, "Orqa(*)", 15, midlet.screenHeight - 15, Graphics.LEFT | Graphics.BOTTOM);
				break;
			// Exit: the sound manager is reset before destroyApp and notifyDestroyed end the
			// MIDlet.
			case 26:
				midlet.soundManager.reset();
				midlet.destroyApp(false);
				midlet.notifyDestroyed();
				break;
			// Pause menu rows are 31 px apart with text starting at y = 160; the button image is
			// drawn 5 px above the highlighted row's text.
			case 100:
				g.setColor(0, 0, 0);
				g.fillRect(0, 0, midlet.screenWidth, midlet.screenHeight);
				g.drawImage(menuImage, midlet.screenWidth / 2, 0, Graphics.HCENTER | Graphics.TOP);
				for (int i = 0; i < pauseMenuItems.length; i++) {
					if (i != pauseIndex) {
						midlet.textRenderer.drawText(g, pauseMenuItems[i], midlet.screenWidth / 2, 140 + i * 31 + 20, Graphics.HCENTER | Graphics.TOP);
					} else {
						midlet.textRenderer.drawText(g, pauseMenuItems[i], midlet.screenWidth / 2, 140 + i * 31 + 20, Graphics.HCENTER | Graphics.TOP);
					}
				}
				for (int i = 0; i < pauseMenuItems.length; i++) {
					if (i == pauseIndex) {
						g.drawImage(buttonImage, midlet.screenWidth / 2, 140 + i * 31 + 20 - 5, Graphics.HCENTER | Graphics.TOP);
					}
				}
				break;
			// Final score screen; confirm moves on to the submit prompt (state 13).
			case 910:
				g.setColor(0, 0, 0);
				g.fillRect(0, 0, midlet.screenWidth, midlet.screenHeight);
				g.drawImage(menuImage, midlet.screenWidth / 2, 0, Graphics.HCENTER | Graphics.TOP);
				g.drawImage(buttonImage, midlet.screenWidth / 2, 114, Graphics.HCENTER | Graphics.TOP);
				midlet.textRenderer.drawText(g, "ACHKOLAR", midlet.screenWidth / 2, 120, Graphics.HCENTER | Graphics.TOP);
				// digitImages is indexed by one decimal digit of the score. For example, score 347
				// draws entries 3, 4 (from (47 - 7) / 10) and 7 at x offsets -30, 0 and +30. A
				// score below 0 or above 9999 draws no digits.
				if (midlet.gameScreen.score >= 0 && midlet.gameScreen.score <= 9) {
					g.drawImage(digitImages[midlet.gameScreen.score], midlet.screenWidth / 2, 190, Graphics.HCENTER | Graphics.TOP);
				} else if (midlet.gameScreen.score >= 10 && midlet.gameScreen.score <= 99) {
					g.drawImage(digitImages[midlet.gameScreen.score / 10], midlet.screenWidth / 2 - 15, 190, Graphics.HCENTER | Graphics.TOP);
					g.drawImage(digitImages[midlet.gameScreen.score % 10], midlet.screenWidth / 2 + 15, 190, Graphics.HCENTER | Graphics.TOP);
				} else if (midlet.gameScreen.score >= 100 && midlet.gameScreen.score <= 999) {
					g.drawImage(digitImages[midlet.gameScreen.score / 100], midlet.screenWidth / 2 - 30, 190, Graphics.HCENTER | Graphics.TOP);
					g.drawImage(digitImages[(midlet.gameScreen.score % 100 - midlet.gameScreen.score % 10) / 10], midlet.screenWidth / 2, 190, Graphics.HCENTER | Graphics.TOP);
					g.drawImage(digitImages[midlet.gameScreen.score % 10], midlet.screenWidth / 2 + 30, 190, Graphics.HCENTER | Graphics.TOP);
				} else if (midlet.gameScreen.score >= 1000 && midlet.gameScreen.score <= 9999) {
					// Four-digit case, for example 2051: 2051 / 1000 = 2, (51 − 51) / 100 = 0, (51
					// − 1) / 10 = 5 and 2051 % 10 = 1, drawn at offsets −45, −15, +15 and +45.
					g.drawImage(digitImages[midlet.gameScreen.score / 1000], midlet.screenWidth / 2 - 45, 190, Graphics.HCENTER | Graphics.TOP);
					g.drawImage(digitImages[(midlet.gameScreen.score % 1000 - midlet.gameScreen.score % 100) / 100], midlet.screenWidth / 2 - 15, 190, Graphics.HCENTER | Graphics.TOP);
					g.drawImage(digitImages[(midlet.gameScreen.score % 100 - midlet.gameScreen.score % 10) / 10], midlet.screenWidth / 2 + 15, 190, Graphics.HCENTER | Graphics.TOP);
					g.drawImage(digitImages[midlet.gameScreen.score % 10], midlet.screenWidth / 2 + 45, 190, Graphics.HCENTER | Graphics.TOP);
				}
				break;
			// Waiting state used while control passes to gameScreen; only the wait strip is drawn.
			case 999:
				drawWaitText(g);
				break;
			// Mission text drawn under loadingImage, which state 21111 has just loaded from
			// menu.png; six lines at sixteen per page make one page.
			case 1111:
				textLines = new String[] { 
					"Siz Avg'on urushiga", "barham berish uchun", "3 ta vazifani to'liq,", "bajarishingiz kerak", "bo'ladi.", "" 
				};
				g.setColor(0, 0, 0);
				g.fillRect(0, 0, midlet.screenWidth, midlet.screenHeight);
				g.drawImage(loadingImage, midlet.screenWidth / 2, 0, Graphics.HCENTER | Graphics.TOP);
				drawPagedText(g, textLines, 120, 16);
				break;
			// Same 24-paint timer as the loading bar, but without a bar; when full it moves to the
			// intro (state 1) and increments fadeCount.
			case 8888:
				g.setColor(255, 255, 255);
				g.fillRect(0, 0, midlet.screenWidth, midlet.screenHeight);
				g.drawImage(soundImage, midlet.screenWidth / 2, midlet.screenHeight / 2, Graphics.HCENTER | Graphics.VCENTER);
				progress += 5;
				if (progress >= 120) {
					progress = 0;
					GameMIDlet.state = 1;
					midlet.soundManager.fadeCount++;
				}
				break;
			// Reached by key 5 in state 9: it restarts music if sound is on, rebuilds menu images
			// from scratch and shows the final score (state 910).
			case 9999:
				if (midlet.soundOff == 0) {
					try {
						midlet.player.start();
					} catch (Exception e) {
						// Ignore exceptions
					}
				}
				drawWaitText(g);
				releaseImages();
				loadImages();
				mainMenuItems[0] = "Takroran";
				pendingCanvas = 0;
				GameMIDlet.state = 910;
				midlet.display.setCurrent(midlet.menuCanvas);
				break;
			// Reached by confirm on the mission text: rebuilds menu images and opens the main
			// menu, leaving the current Displayable unchanged.
			case 11112:
				releaseImages();
				loadImages();
				GameMIDlet.state = 2;
				break;
			// Reached by confirm on the intro: the old loadingImage is dropped and gc is called
			// before menu.png is loaded into the same field, so both images need not be in memory
			// at once.
			case 21111:
				loadingImage = null;
				System.gc();
				try {
					loadingImage = Image.createImage("/menu.png");
				} catch (Exception ex) {
					ex.printStackTrace();
				}
				GameMIDlet.state = 1111;
				break;
			// Same timer as state 8888, but when full it opens the difficulty screen (state 20).
			case 88888:
				g.setColor(255, 255, 255);
				g.fillRect(0, 0, midlet.screenWidth, midlet.screenHeight);
				g.drawImage(soundImage, midlet.screenWidth / 2, midlet.screenHeight / 2, Graphics.HCENTER | Graphics.VCENTER);
				progress += 5;
				if (progress >= 120) {
					progress = 0;
					GameMIDlet.state = 20;
					midlet.soundManager.fadeCount++;
				}
				break;
		}
	}

	/**
	 * Each negative key code shares a branch with a standard key constant; the left, right and
	 * arrow branches act only in the states they test.
	 */
	public final void keyPressed(int keyCode) {
		switch (keyCode) {
		case -6:
		case KEY_STAR:
			// Accepting sound turns it on and starts the player, ignoring any failure to start.
			if (GameMIDlet.state == -1) {
				GameMIDlet.state = 1;
				midlet.soundOff = 0;
				try {
					midlet.player.start();
				} catch (Exception e) {
				}
			} else if (GameMIDlet.state == 13) {
				onlineSubmit = true;
				midlet.display.setCurrent(midlet.scoreStore);
			}
			// Because the prompt branch above has already set state 1, handleSelect runs in the
			// same press and moves straight on to 21111. In state 13 handleSelect is skipped.
			if (GameMIDlet.state != 10 && GameMIDlet.state != 7 && GameMIDlet.state != 13 && GameMIDlet.state != 11) {
				handleSelect();
				return;
			}
			break;

		case -7:
		case KEY_POUND:
			// Declining sound also changes the menu label so the sound toggle in handleSelect
			// stays in step with soundOff.
			if (GameMIDlet.state == -1) {
				GameMIDlet.state = 1;
				midlet.soundOff = 1;
				mainMenuItems[2] = "Ovoz yo'q";
			} else if (GameMIDlet.state == 24) {
				GameMIDlet.state = 2;
			} else if (GameMIDlet.state == 13) {
				onlineSubmit = false;
				// The score goes into slot 5 and is saved when it reaches any of the first five;
				// for example, with {50, 40, 30, 20, 10}, a score of 15 saves and a score of 5
				// does not.
				topScores[5] = midlet.gameScreen.score;
				if (midlet.gameScreen.score >= topScores[0] || midlet.gameScreen.score >= topScores[1]
						|| midlet.gameScreen.score >= topScores[2] || midlet.gameScreen.score >= topScores[3]
						|| midlet.gameScreen.score >= topScores[4]) {
					midlet.scoreStore.save();
				}
				GameMIDlet.state = 2;
				midlet.display.setCurrent(midlet.menuCanvas);
			}
			break;

		case -3:
		case KEY_NUM4:
			// Volume changes only on the main menu with the sound item (index 2) highlighted; the
			// level stops at 0.
			if (GameMIDlet.state == 2 && menuIndex == 2) {
				if (midlet.volumeLevel > 0) {
					midlet.volumeLevel--;
				}
				// volumeLevel stays within 0 to 5, and the volume controls receive it scaled to 0 to 100.
				// For example, level 4 sets 80.
				midlet.soundVolume.setLevel(midlet.volumeLevel * 20);
				midlet.musicVolume.setLevel(midlet.volumeLevel * 20);
				return;
			}
			break;

		case -4:
		case KEY_NUM6:
			if (GameMIDlet.state == 2 && menuIndex == 2) {
				// The level stops at 5, which sets both controls to 100.
				if (midlet.volumeLevel < 5) {
					midlet.volumeLevel++;
				}
				midlet.soundVolume.setLevel(midlet.volumeLevel * 20);
				midlet.musicVolume.setLevel(midlet.volumeLevel * 20);
				return;
			}
			break;

		case -5:
		case KEY_NUM5:
			// Key 5 confirms in most states; state 9 is handled separately and goes to 9999 to
			// rebuild the menu.
			if (GameMIDlet.state != 10 && GameMIDlet.state != 7 && GameMIDlet.state != 13 && GameMIDlet.state != 11 && GameMIDlet.state != 9) {
				handleSelect();
				return;
			} else if (GameMIDlet.state == 9) {
				GameMIDlet.state = 9999;
				midlet.display.setCurrent(midlet.menuCanvas);
			}
			break;

		case -2:
			// Only the down arrow pages through the help screen
			if (GameMIDlet.state == 21 && helpPage < 2) {
				helpPage++;
			}
			// falls through
		case KEY_NUM8:
			if (GameMIDlet.state == 2) {
				// Moving down wraps: from the last main menu item (index 6) the cursor returns to
				// 0.
				menuIndex = (menuIndex < mainMenuItems.length - 1) ? menuIndex + 1 : 0;
			} else if (GameMIDlet.state == 20) {
				difficultyIndex = (difficultyIndex < difficultyItems.length - 1) ? difficultyIndex + 1 : 0;
			} else if (GameMIDlet.state == 100) {
				pauseIndex = (pauseIndex < pauseMenuItems.length - 1) ? pauseIndex + 1 : 0;
			}
			break;

		case -1:
			// Only the up arrow pages through the help screen
			if (GameMIDlet.state == 21 && helpPage > 0) {
				helpPage--;
			}
			// falls through
		case KEY_NUM2:
			if (GameMIDlet.state == 2) {
				// Moving up from index 0 wraps to the last item, so for the main menu it lands on
				// 6.
				menuIndex = (menuIndex > 0) ? menuIndex - 1 : menuIndex + (mainMenuItems.length - 1);
			} else if (GameMIDlet.state == 20) {
				difficultyIndex = (difficultyIndex > 0) ? difficultyIndex - 1 : difficultyIndex + (difficultyItems.length - 1);
			} else if (GameMIDlet.state == 100) {
				pauseIndex = (pauseIndex > 0) ? pauseIndex - 1 : pauseIndex + (pauseMenuItems.length - 1);
			}
			break;
		}
	}



	/**
	 * Acts on a confirm press by choosing the next state from the current state and cursor; it is
	 * reached from keyPressed for star, soft key and key 5.
	 */
	private void handleSelect() {
		// Scores, help and about screens all return to the main menu on confirm.
		if (GameMIDlet.state == 23 || GameMIDlet.state == 21 || GameMIDlet.state == 25) {
			GameMIDlet.state = 2;
		} else if (GameMIDlet.state == 1) {
			GameMIDlet.state = 21111;
		} else if (GameMIDlet.state == 1111) {
			GameMIDlet.state = 11112;
		} else if (GameMIDlet.state == 2 && menuIndex == 2) {
			if (mainMenuItems[2].equals("Ovoz bor")) {
				mainMenuItems[2] = "Ovoz yo'q";
				midlet.soundOff = 1;
				try {
					midlet.player.stop();
				} catch (Exception e) {
				}
			} else if (mainMenuItems[2].equals("Ovoz yo'q")) {
				mainMenuItems[2] = "Ovoz bor";
				midlet.soundOff = 0;
				try {
					midlet.player.start();
				} catch (Exception e) {
				}
			}
		} else if (GameMIDlet.state == 2) {
			// "Takroran" on item 0 starts a new game: gameStarted is cleared so state 20 draws the
			// difficulty list instead of handing off to gameScreen.
			if (mainMenuItems[0].equals("Takroran") && menuIndex == 0) {
				gameStarted = false;
				GameMIDlet.state = 20;
			} else {
				// Items map to states by adding 20: index 0 with its first label gives 20
				// (difficulty), 1 gives 21 (help), 3 gives 23, 4 gives 24, 5 gives 25 and 6 gives
				// 26 (exit).
				GameMIDlet.state = menuIndex + 20;
				// "Davomidan" replaces that mapping: the game is unpaused, its tick is reset and
				// the display goes back to gameScreen.
				if (mainMenuItems[0].equals("Davomidan") && menuIndex == 0) {
					GameMIDlet.state = 999;
					midlet.gameScreen.gameTick = 0;
					midlet.gameScreen.paused = false;
					pendingCanvas = 2;
					midlet.display.setCurrent(midlet.gameScreen);
				}
			}
		} else if (GameMIDlet.state == 100) {
			switch (pauseIndex) {
			case 0:
				GameMIDlet.state = 999;
				// Resuming from pause stops the menu music, if sound is on, before the game screen
				// is shown.
				if (midlet.soundOff == 0) {
					try {
						midlet.player.stop();
					} catch (Exception e) {
					}
				}
				midlet.gameScreen.paused = false;
				midlet.gameScreen.gameTick = 0;
				pendingCanvas = 2;
				midlet.display.setCurrent(midlet.gameScreen);
				break;
			case 1:
				// A new game from pause clears gameStarted so the difficulty list is drawn rather
				// than skipped.
				gameStarted = false;
				GameMIDlet.state = 20;
				midlet.display.setCurrent(midlet.menuCanvas);
				break;
			case 2:
				GameMIDlet.state = 2;
				midlet.display.setCurrent(midlet.menuCanvas);
				break;
			case 3:
				GameMIDlet.state = 26;
				break;
			}
		} else if (GameMIDlet.state == 20) {
			// Each difficulty sets gameScreen.mode and calls startLevel before the briefing (state
			// 3) is shown.
			switch (difficultyIndex) {
			case 0:
				midlet.gameScreen.mode = 1;
				midlet.gameScreen.startLevel(5);
				break;
			case 1:
				midlet.gameScreen.mode = 2;
				midlet.gameScreen.startLevel(10);
				break;
			case 2:
				midlet.gameScreen.mode = 3;
				midlet.gameScreen.startLevel(15);
				break;
			}
			midlet.gameScreen.gameTick = 0;
			GameMIDlet.state = 3;
			midlet.display.setCurrent(midlet.menuCanvas);
		} else if (GameMIDlet.state == 24) {
			// The info screen passes control to infoCanvas in mode 1 under state 12.
			GameMIDlet.state = 12;
			midlet.infoCanvas.mode = 1;
			midlet.display.setCurrent(midlet.infoCanvas);
		} else if (GameMIDlet.state == 3) {
			// Confirm on the briefing opens the in-game help pages from the first page.
			helpPage = 0;
			GameMIDlet.state = 211;
			midlet.display.setCurrent(midlet.menuCanvas);
		} else if (GameMIDlet.state == 211) {
			// Confirm steps through help pages 0 to 2; after page 2 it stops the music if sound is
			// on and starts play on gameScreen.
			if (helpPage < 2) {
				helpPage++;
			} else {
				if (midlet.soundOff == 0) {
					try {
						midlet.player.stop();
					} catch (MediaException e) {
						e.printStackTrace();
					}
				}
				helpPage = 0;
				pendingCanvas = 2;
				midlet.display.setCurrent(midlet.gameScreen);
			}
		} else if (GameMIDlet.state == 212) {
			pendingCanvas = 2;
			midlet.display.setCurrent(midlet.gameScreen);
		} else if (GameMIDlet.state == 910) {
			GameMIDlet.state = 13;
			midlet.display.setCurrent(midlet.menuCanvas);
		}
		// Runs after every branch: paged text restarts (drawPagedText raises page 0 to 1) and the
		// difficulty cursor returns to the top item.
		page = 0;
		difficultyIndex = 0;
	}

	/**
	 * Draws a 20 px white strip along the bottom edge, with the wait text drawn by
	 * Graphics.drawString rather than a text renderer.
	 */
	private void drawWaitText(Graphics g) {
		g.setColor(255, 255, 255);
		g.fillRect(0, midlet.screenHeight - 20, midlet.screenWidth, 20);
		g.setColor(0, 0, 0);
		g.drawString("KUTING...", midlet.screenWidth / 2, midlet.screenHeight - 18, Graphics.HCENTER | Graphics.TOP);
	}

	private void drawPagedText(Graphics g, String[] lines, int startY, int linesPerPage) {
		// pageCount is lines divided by linesPerPage, rounded up; for example, 10 lines at 4 per
		// page give 3 pages.
		if (lines.length % linesPerPage == 0) {
			pageCount = lines.length / linesPerPage;
		} else {
			pageCount = lines.length / linesPerPage + 1;
		}
		// Clamps page into 1..pageCount, so the 0 written by handleSelect shows the first page.
		if (page < 1) page = 1;
		if (page > pageCount) page = pageCount;
		// Page p covers indexes (p − 1) × n to p × n − 1, and each is drawn 16 px below the
		// previous row from startY; for example, with n = 7, page 2 draws index 7 at startY.
		for (int i = page * linesPerPage - linesPerPage; i < page * linesPerPage; i++) {
			midlet.shadowRenderer.drawText(g, lines[i], midlet.screenWidth / 2, startY + (i - page * linesPerPage + linesPerPage) * 16, Graphics.HCENTER | Graphics.TOP);
			// Stop after the last line
			if (i == lines.length - 1) {
				// Pushing i past the loop bound ends the loop after the last line when the final
				// page has fewer than linesPerPage lines.
				i = 100;
			}
		}
		// The next arrow is shown on the first page, the previous arrow on the last page and both
		// in between; a single page shows neither.
		if (page == 1 && pageCount != 1) {
			g.drawImage(nextArrowImage, midlet.screenWidth / 2, midlet.screenHeight - 20, Graphics.HCENTER | Graphics.TOP);
		} else if (page == pageCount && pageCount != 1) {
			g.drawImage(prevArrowImage, midlet.screenWidth / 2, midlet.screenHeight - 25, Graphics.HCENTER | Graphics.TOP);
		} else if (pageCount > 1) {
			g.drawImage(prevArrowImage, midlet.screenWidth / 2, midlet.screenHeight - 25, Graphics.HCENTER | Graphics.TOP);
			g.drawImage(nextArrowImage, midlet.screenWidth / 2, midlet.screenHeight - 20, Graphics.HCENTER | Graphics.TOP);
		}
	}
}
