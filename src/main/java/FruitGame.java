/*
 * Runs one round of a keypad fruit-slicing game on a 3 by 3 grid of cells numbered 1 to 9, either
 * endless or as a level on one of six maps. handleKey only records input in pendingKey or moves
 * through menus. tick does the game logic from that input: it launches fruit in arcs from the
 * bottom edge, slices what sits in the pressed cell, and steps a state machine held in state and
 * timed by stageTimer. render draws each state from the same arrays and advances some effect
 * counters itself. Money, high score, unlocks and bought items live in static GameScreen fields
 * that this class reads and updates.
 */
import java.util.Random;

import javax.microedition.lcdui.Graphics;

public final class FruitGame extends GameCanvas {

	// Map and level played in level mode
	private int mapIndex; // 1~6
	private int levelIndex; // only use under single level
	private boolean endless;
	/**
	 * Number of life icons and the starting lives; initLevel raises it to 8 when
	 * GameScreen.extraLivesBought is set, and nothing here lowers it again.
	 */
	private int maxLives = 5;
	/**
	 * Passed to the new GameScreen when the endless score screen is left; the endless constructor
	 * sets it to 2.
	 */
	private int initialLives = 0; // Only use under endless mode

	// Screen shake toggle
	private boolean shaking = false;

	/**
	 * Current screen, one of the GAME_STATE constants; change it only through setState so
	 * stageTimer and spawnTimer restart with it.
	 */
	private byte state = GAME_STATE_PLAYING;

	// Background
	private int bgIndex;
	/**
	 * Picks the "bg1" overlay, 1 or 2 at random, drawn over the map background in level mode only.
	 */
	private int bgVariant;

	// Player
	private int score = 0;
	private int lives;
	/**
	 * Row of the "dao" image strip, 19 px per row, drawn at each slice; initLevel sets it to the
	 * last item index whose GameScreen.itemStates entry is 2.
	 */
	private int knifeIndex = 0;

	// Spawn timer
	private int spawnTimer = 0;
	/**
	 * Ticks between launch rounds; when spawnTimer reaches it, every idle fruit slot is launched
	 * at once. Maps, checkPhase steps and the type 3 power set it between 15 and 30.
	 */
	private int spawnInterval = 30;

	// Animation frame counter
	private int stageTimer = 0;
	/**
	 * Per-slot frame counters for the slice animation of slicedFruits[i]; render increments them
	 * and holds one at 0 while its slot is inactive.
	 */
	private int animFrames[] = new int[6];

	/**
	 * Pause menu row, 0 to 3: resume, restart, info, leave; rows are drawn 31 px apart.
	 */
	private int menuCursor = 0;
	/**
	 * Set by a type 7 slice without a shield or by lives dropping below 0. While set, tick stops
	 * launching and slicing and counts toward the score screen, and render stops drawing live
	 * fruit.
	 */
	private boolean gameOver = false;

	// Scoring
	private int pointsPerFruit = 5;

	// Special power
	private boolean specialActive = false;
	/**
	 * spawnInterval from before a type 3 power forced it to 15, put back when that power ends.
	 */
	private int savedSpawnInterval;
	/**
	 * Ticks the current special power has run; type 2 ends after 100 and type 3 after 60, and
	 * render times its banners and cut halves on it.
	 */
	private int specialTimer = 0;

	// Active fruit objects: type, x, y, x speed, y velocity, direction, state (-1 off, 0 idle, 1 flying, 2 sliced), grid cell
	private int[][] fruits = new int[6][8];
	/**
	 * Per fruit slot, the halves left after a cut: 0 type, 1 vertical velocity at the cut, 2
	 * direction, 3 and 4 first half x and y, 5 and 6 second half x and y, 7 first half's vertical
	 * velocity, 8 second half's fall tick, 9 active flag, 10 and 11 cut point. updateFruit moves
	 * them.
	 */
	private int[][] slicedFruits = new int[6][12];
	/**
	 * The single special fruit: 0 type 1 to 3, 1 x, 2 y, 3 x speed, 4 fall tick, 5 entry side (1
	 * left, 2 right), 6 state (0 none, 1 flying, 2 sliced), 7 grid cell, 8 how many have spawned
	 * this round.
	 */
	private int[] target = new int[9];
	/**
	 * Halves of a cut type 2 or 3 special fruit, in the same layout as a slicedFruits row.
	 */
	private int[] specialSliced = new int[12];

	// Combo tracking
	private boolean comboActive = false;
	/**
	 * Frame, 0 to 5, of the hit animation in the big banana state; it wraps to 0 and clears
	 * comboActive after frame 5.
	 */
	private int comboFrame = 0;
	/**
	 * 0 combo banner flag, 1 banner frame count, 2 and 3 position of the last sliced fruit, 4
	 * slices since clearKey, 5 bonus count drawn on the banner.
	 */
	private int[] comboState = new int[6];

	// Randomizer
	private Random random = new Random();

	// Special fruit flight and input
	private boolean fruitFlying = false;
	/**
	 * Grid cell 1 to 9 of the last number key, or -1. Only clearKey resets it, so until then each
	 * tick slices whatever enters that cell.
	 */
	private int pendingKey = -1;
	/**
	 * Ticks in the big banana state in which pendingKey matched the banana's cell; added to score
	 * when that state ends.
	 */
	private int pendingCombo = 0;

	// Big banana hits already shown
	private int comboCount = 0;

	// Level progression flags
	private int phase = 0;
	/**
	 * drawBoard counts praiseTimer once per frame while this is set and clears it after 21 frames.
	 */
	private boolean showPraise = false;
	private int praiseTimer = 0;

	// State constants
	private static final byte GAME_STATE_PLAYING = 11;
	private static final byte GAME_STATE_OPTION_MENU = 12;
	private static final byte GAME_STATE_SCORE = 13;
	private static final byte GAME_STATE_INFO = 19;
	private static final byte GAME_STATE_LEVEL_COMPLETE = 21;
	private static final byte GAME_STATE_BIG_BANANA = 22;
	private static final byte GAME_STATE_THUNDER = 27;

	// Endless mode
	public FruitGame() {
		// Endless mode starts from score 0 on a random background and grows harder through the
		// score steps in checkPhase.
		this.endless = true;
		setState(GAME_STATE_PLAYING);
		this.initialLives = 2;
		initLevel();
	}

	// Level mode
	public FruitGame(int mapIndex, int levelIndex) {
		// mapIndex has to be 1 to 6. It picks the case in initLevel and indexes
		// GameScreen.levelLimits[mapIndex - 1].
		this.endless = false;
		this.mapIndex = mapIndex;
		this.levelIndex = levelIndex;
		setState(GAME_STATE_PLAYING);
		initLevel();
	}

	/**
	 * Every state change restarts the animation clock and the spawn timer; render and tick time
	 * their frames against stageTimer.
	 */
	private void setState(byte s) {
		stageTimer = 0;
		spawnTimer = 0;
		this.state = s;
	}

	/**
	 * Resets a round. maxLives rises to 8 when extra lives are bought. Slots set to 0 will spawn fruit,
	 * slots set to -1 stay off until checkPhase or a higher map enables them.
	 */
	private void initLevel() {
		if (GameScreen.extraLivesBought) {
			maxLives = 8;
		}
		// Lives return to the full count on every call, including a restart from the pause menu.
		lives = maxLives;

		if (endless) {
			score = 0;
			// Endless mode picks one of the six map backgrounds at random and draws no bg1
			// overlay.
			bgIndex = random.nextInt(6) + 1;
			initFruit(fruits[0]);
			fruits[1][6] = 0;
			fruits[2][6] = -1;
			fruits[3][6] = -1;
			fruits[4][6] = -1;
			fruits[5][6] = -1;
			spawnInterval = 30;
		} else {
			bgIndex = mapIndex;
			bgVariant = random.nextInt(2) + 1;
			// Each level starts 50 points further on, so the 300-point goal in checkPhase is
			// closer.
			score = (levelIndex - 1) * 50;

			// Each map has more slots in the air or enabled and a shorter spawnInterval than the
			// one before: two slots and 30 ticks on map 1, up to all six slots and 15 ticks on map
			// 6. Slots given initFruit are launched at once.
			switch (mapIndex) {
			case 1:
				initFruit(fruits[0]);
				fruits[1][6] = 0;
				fruits[2][6] = -1;
				fruits[3][6] = -1;
				fruits[4][6] = -1;
				fruits[5][6] = -1;
				spawnInterval = 30;
				break;
			case 2:
				initFruit(fruits[0]);
				fruits[1][6] = 0;
				fruits[2][6] = 0;
				fruits[3][6] = -1;
				fruits[4][6] = -1;
				fruits[5][6] = -1;
				spawnInterval = 25;
				break;
			case 3:
				initFruit(fruits[0]);
				fruits[1][6] = 0;
				fruits[2][6] = 0;
				fruits[3][6] = -1;
				fruits[4][6] = -1;
				fruits[5][6] = -1;
				spawnInterval = 20;
				break;
			case 4:
				initFruit(fruits[0]);
				initFruit(fruits[1]);
				fruits[2][6] = 0;
				fruits[3][6] = 0;
				fruits[4][6] = -1;
				fruits[5][6] = -1;
				spawnInterval = 20;
				break;
			case 5:
				initFruit(fruits[0]);
				initFruit(fruits[1]);
				fruits[2][6] = 0;
				fruits[3][6] = 0;
				fruits[4][6] = -1;
				fruits[5][6] = -1;
				spawnInterval = 15;
				break;
			case 6:
				initFruit(fruits[0]);
				initFruit(fruits[1]);
				initFruit(fruits[2]);
				fruits[3][6] = 0;
				fruits[4][6] = 0;
				fruits[5][6] = 0;
				spawnInterval = 15;
				break;
			}
		}

		// Clears slice animations left from an earlier round so a restart does not replay them.
		for (int i = 0; i < 6; i++) {
			animFrames[i] = 0;
			slicedFruits[i][9] = 0;
		}
		specialSliced[9] = 0;

		// Putting target[8] back to 0 lets the first special-fruit window in tick fire again.
		target[6] = 0;
		target[8] = 0;
		fruitFlying = false;
		specialActive = false;
		// Restores normal speed in case a type 3 power was running when the round was restarted.
		GameMain.frameDelay = 40;
		specialTimer = 0;
		pendingCombo = 0;
		comboCount = 0;
		pointsPerFruit = 5;
		phase = 0;
		showPraise = false;
		praiseTimer = 0;

		// If several items are marked 2, knifeIndex ends on the highest index.
		for (int i = 0; i < GameScreen.itemStates.length; i++) {
			if (GameScreen.itemStates[i] == 2) {
				knifeIndex = i;
			}
		}

		gameOver = false;
	}

	/**
	 * Launches slot f at once from a random x on the bottom edge; it is used at round start and
	 * after a thunder. It never picks type 7. It caps the upward velocity f[4] so that 2 * f[4]
	 * ticks at x speed f[3] cover at most the distance to the far edge of a 240-px width. For x =
	 * 100 and f[3] = 3, (240 - 100) / 6 = 23, so f[4] is 20 to 23.
	 */
	private void initFruit(int[] f) {
		f[0] = random.nextInt(7);
		f[1] = random.nextInt(screenWidth + 1);
		f[2] = screenHeight;
		f[3] = random.nextInt(3) + 1;

		// Fruit on the left half moves right (f[5] = 1) and fruit on the right moves left, so each
		// crosses toward the middle.
		if (f[1] <= screenWidth / 2) {
			if ((240 - f[1]) / (2 * f[3]) >= 26) {
				f[4] = random.nextInt(7) + 20;
			} else {
				f[4] = random.nextInt((240 - f[1]) / (2 * f[3]) - 19) + 20;
			}
			f[5] = 1;
			f[6] = 1;
		} else if (f[1] > screenWidth / 2) {
			// Same cap measured against the left edge: x / (2 * f[3]).
			if (f[1] / (2 * f[3]) >= 26) {
				f[4] = random.nextInt(7) + 20;
			} else {
				f[4] = random.nextInt(f[1] / (2 * f[3]) - 19) + 20;
			}
			f[5] = -1;
			f[6] = 1;
		}
	}

	/**
	 * Places the special fruit just off the left or right edge, 40 to 80 px from the top, falling
	 * from rest. Its fall per tick grows by one, so it needs about sqrt(2 * (screenHeight - 40))
	 * ticks to reach the bottom. maxSpeed is the x speed that crosses the whole width in that
	 * time, and the chosen speed lies between half of it and all of it.
	 */
	private void spawnTarget(int type) {
		double maxSpeed = screenWidth / Math.sqrt(2 * (screenHeight - 40));

		target[0] = type;
		target[5] = random.nextInt(2) + 1;

		if (target[5] == 1) {
			target[1] = -10;
		} else if (target[5] == 2) {
			target[1] = screenWidth + 10;
		}

		target[2] = random.nextInt(41) + 40;
		// Example with a 240 by 320 screen: sqrt(560) is about 23.7 and maxSpeed about 10.1, so
		// target[3] = nextInt(6) + 5, which is 5 to 10 px per tick.
		target[3] = random.nextInt((int) maxSpeed / 2 + 1) + (int) maxSpeed / 2;
		target[4] = 0;
		target[6] = 1;
		target[7] = 0;
		// Counts special fruits spawned this round; tick's score windows compare against it to
		// allow one per window.
		target[8]++;
	}

	/**
	 * Draws the current state. The praise, combo and cut-fruit counters are advanced here, once
	 * per frame. Everything else reads timers that tick sets, so those sequences run in ticks of
	 * stageTimer.
	 */
	public final void render(Graphics g) {
		switch (state) {
		case GAME_STATE_PLAYING:
			drawBoard(g);

			// This loop sits outside the gameOver check, so the last cut still animates after the
			// round is lost.
			for (int i = 0; i < slicedFruits.length; i++) {
				if (slicedFruits[i][9] == 1) {
					if (slicedFruits[i][0] != 7) {
						// Sliced-fruit frames advance on the per-slot animFrames counter, which
						// render itself increments, so the animation speed follows the repaint
						// rate.
						if (animFrames[i] <= 2) {
							drawRegion(loadImage("dao"), 0, knifeIndex * 19, slicedFruits[i][10] - 68,
									slicedFruits[i][11] - 9, 137, 17, g);
							drawRegion(loadImage("fruit" + slicedFruits[i][0]), 56, 0, slicedFruits[i][3] - 29,
									slicedFruits[i][4] - 56, 58, 56, g);
							drawRegion(loadImage("fruit" + slicedFruits[i][0]), 112, 0, slicedFruits[i][5] - 29,
									slicedFruits[i][6], 58, 56, g);
							drawRegion(loadImage("guozhi" + slicedFruits[i][0]), 0, 0, slicedFruits[i][10] - 40,
									slicedFruits[i][11] - 40, 81, 79, g);
							drawRegion(loadImage("guangquan0"), 0, 0, slicedFruits[i][10] - 60, slicedFruits[i][11] - 60,
									120, 120, g);
							// While a type 2 power is on, each cut shows the glyph at column 250
							// that precedes combo counts, then digit column 200 (8 * 25), matching
							// that power's 8 points per fruit.
							if (specialActive && target[0] == 2) {
								drawRegion(loadImage("lianjinum"), 250, 0, slicedFruits[i][10],
										slicedFruits[i][11] - 57, 25, 24, g);
								drawRegion(loadImage("lianjinum"), 200, 0, slicedFruits[i][10] + 25,
										slicedFruits[i][11] - 57, 25, 24, g);
							}
						} else if (animFrames[i] > 2 && animFrames[i] <= 5) {
							drawRegion(loadImage("fruit" + slicedFruits[i][0]), 56, 0, slicedFruits[i][3] - 29,
									slicedFruits[i][4] - 56, 58, 56, g);
							drawRegion(loadImage("fruit" + slicedFruits[i][0]), 112, 0, slicedFruits[i][5] - 29,
									slicedFruits[i][6], 58, 56, g);
							drawRegion(loadImage("guozhi" + slicedFruits[i][0]), 0, 0, slicedFruits[i][10] - 40,
									slicedFruits[i][11] - 40, 81, 79, g);
							drawRegion(loadImage("guangquan1"), 0, 0, slicedFruits[i][10] - 60, slicedFruits[i][11] - 60,
									120, 120, g);
						} else if (animFrames[i] > 5 && animFrames[i] <= 8) {
							drawRegion(loadImage("guozhi" + slicedFruits[i][0]), 81, 0, slicedFruits[i][10] - 40,
									slicedFruits[i][11] - 40, 81, 79, g);
							drawRegion(loadImage("fruit" + slicedFruits[i][0]), 56, 0, slicedFruits[i][3] - 29,
									slicedFruits[i][4] - 56, 58, 56, g);
							drawRegion(loadImage("fruit" + slicedFruits[i][0]), 112, 0, slicedFruits[i][5] - 29,
									slicedFruits[i][6], 58, 56, g);
							drawRegion(loadImage("guangquan2"), 0, 0, slicedFruits[i][10] - 60, slicedFruits[i][11] - 60,
									120, 120, g);
						} else if (animFrames[i] > 8) {
							drawRegion(loadImage("fruit" + slicedFruits[i][0]), 56, 0, slicedFruits[i][3] - 29,
									slicedFruits[i][4] - 56, 58, 56, g);
							drawRegion(loadImage("fruit" + slicedFruits[i][0]), 112, 0, slicedFruits[i][5] - 29,
									slicedFruits[i][6], 58, 56, g);
						}
						animFrames[i]++;
					} else {
						// Type 7 is not cut in two. It is shown whole with its own strip for 8
						// frames, while the overlay flash follows stageTimer. Only the gameOver
						// branch of tick advances stageTimer, and the flash ends in a full-screen
						// image at ticks 12 and 13, just before the switch to the score screen at
						// 14.
						if (animFrames[i] <= 1) {
							drawRegion(loadImage("fruit" + slicedFruits[i][0]), 0, 0, slicedFruits[i][10] - 29,
									slicedFruits[i][11] - 28, 58, 56, g);
							drawRegion(loadImage("guozhi" + slicedFruits[i][0]), 0, 0, slicedFruits[i][10] - 40,
									slicedFruits[i][11] - 40, 43, 45, g);
						} else if (animFrames[i] > 1 && animFrames[i] <= 3) {
							drawRegion(loadImage("fruit" + slicedFruits[i][0]), 0, 0, slicedFruits[i][10] - 29,
									slicedFruits[i][11] - 28, 58, 56, g);
							drawRegion(loadImage("guozhi" + slicedFruits[i][0]), 43, 0, slicedFruits[i][10] - 40,
									slicedFruits[i][11] - 40, 43, 45, g);
						} else if (animFrames[i] > 3 && animFrames[i] <= 5) {
							drawRegion(loadImage("fruit" + slicedFruits[i][0]), 0, 0, slicedFruits[i][10] - 29,
									slicedFruits[i][11] - 28, 58, 56, g);
							drawRegion(loadImage("guozhi" + slicedFruits[i][0]), 86, 0, slicedFruits[i][10] - 40,
									slicedFruits[i][11] - 40, 43, 45, g);
						} else if (animFrames[i] > 5 && animFrames[i] <= 7) {
							drawRegion(loadImage("fruit" + slicedFruits[i][0]), 0, 0, slicedFruits[i][10] - 29,
									slicedFruits[i][11] - 28, 58, 56, g);
							drawRegion(loadImage("guozhi" + slicedFruits[i][0]), 129, 0, slicedFruits[i][10] - 40,
									slicedFruits[i][11] - 40, 43, 45, g);
						}
						if (stageTimer <= 1) {
							drawRegion(loadImage("dao"), 0, knifeIndex * 19, slicedFruits[i][10] - 68,
									slicedFruits[i][11] - 9, 137, 17, g);
							drawRegion(loadImage("guangquan0"), 0, 0, slicedFruits[i][10] - 60, slicedFruits[i][11] - 60,
									120, 120, g);
						} else if (stageTimer > 1 && stageTimer <= 3) {
							drawRegion(loadImage("guangquan1"), 0, 0, slicedFruits[i][10] - 60, slicedFruits[i][11] - 60,
									120, 120, g);
						} else if (stageTimer > 3 && stageTimer <= 5) {
							drawRegion(loadImage("guangquan2"), 0, 0, slicedFruits[i][10] - 60, slicedFruits[i][11] - 60,
									120, 120, g);
						} else if (stageTimer > 5 && stageTimer <= 7) {
							drawRegion(loadImage("guang"), 0, 0, slicedFruits[i][10] - 120, slicedFruits[i][11] - 104,
									240, 209, g);
						} else if (stageTimer > 7 && stageTimer <= 9) {
							drawRegion(loadImage("guang"), 240, 0, slicedFruits[i][10] - 120, slicedFruits[i][11] - 104,
									240, 209, g);
						} else if (stageTimer > 9 && stageTimer <= 11) {
							drawRegion(loadImage("guang"), 480, 0, slicedFruits[i][10] - 120, slicedFruits[i][11] - 104,
									240, 209, g);
						} else if (stageTimer > 11 && stageTimer <= 13) {
							g.drawImage(loadImage("baidi"), 0, 0, 0);
						}
						animFrames[i]++;
					}
				} else {
					animFrames[i] = 0;
				}
			}

			// The combo banner stays for 11 frames at the last sliced fruit and shows the bonus
			// count as a single 25-px digit.
			if (comboState[0] == 1) {
				g.drawImage(loadImage("lianji"), comboState[2], comboState[3] - 60, 0);
				drawRegion(loadImage("lianjinum"), 250, 0, comboState[2], comboState[3] - 57, 25, 24, g);
				drawRegion(loadImage("lianjinum"), comboState[5] * 25, 0, comboState[2] + 25, comboState[3] - 57, 25,
						24, g);
				comboState[1]++;
				if (comboState[1] > 10) {
					comboState[0] = 0;
					comboState[1] = 0;
				}
			}

			// Live fruit and the special fruit are no longer drawn once the round is lost.
			if (!gameOver) {
				drawFruits(g);

				// The special fruit's cell highlight uses the drawFruits coordinates: column j,
				// row i of the grid at x = 2 + 80 * j, y = 25 + 93 * i.
				if (fruitFlying) {
					if (target[6] == 1) {
						// Highlight the cell under the special fruit
						if (target[7] == 1) {
							drawRegion(loadImage("chendi"), 80, 0, 2, 25, 75, 88, g);
							drawRegion(loadImage("chendinum"), 0, 28, 26, 54, 27, 28, g);
						} else if (target[7] == 2) {
							drawRegion(loadImage("chendi"), 80, 0, 82, 25, 75, 88, g);
							drawRegion(loadImage("chendinum"), 27, 28, 106, 54, 27, 28, g);
						} else if (target[7] == 3) {
							drawRegion(loadImage("chendi"), 80, 0, 162, 25, 75, 88, g);
							drawRegion(loadImage("chendinum"), 54, 28, 186, 54, 27, 28, g);
						} else if (target[7] == 4) {
							drawRegion(loadImage("chendi"), 80, 0, 2, 118, 75, 88, g);
							drawRegion(loadImage("chendinum"), 81, 28, 26, 147, 27, 28, g);
						} else if (target[7] == 5) {
							drawRegion(loadImage("chendi"), 80, 0, 82, 118, 75, 88, g);
							drawRegion(loadImage("chendinum"), 108, 28, 106, 147, 27, 28, g);
						} else if (target[7] == 6) {
							drawRegion(loadImage("chendi"), 80, 0, 162, 118, 75, 88, g);
							drawRegion(loadImage("chendinum"), 135, 28, 186, 147, 27, 28, g);
						} else if (target[7] == 7) {
							drawRegion(loadImage("chendi"), 80, 0, 2, 211, 75, 88, g);
							drawRegion(loadImage("chendinum"), 162, 28, 26, 240, 27, 28, g);
						} else if (target[7] == 8) {
							drawRegion(loadImage("chendi"), 80, 0, 82, 211, 75, 88, g);
							drawRegion(loadImage("chendinum"), 189, 28, 106, 240, 27, 28, g);
						} else if (target[7] == 9) {
							drawRegion(loadImage("chendi"), 80, 0, 162, 211, 75, 88, g);
							drawRegion(loadImage("chendinum"), 216, 28, 186, 240, 27, 28, g);
						}

						// Draw special fruit
						if (target[0] == 1) {
							g.drawImage(loadImage("specialFruit1"), target[1] - 37, target[2] - 60, 0);
						} else if (target[0] == 2 || target[0] == 3) {
							drawRegion(loadImage("specialFruit" + target[0]), 0, 0, target[1] - 29, target[2] - 28, 58,
									56, g);
						}
					}

					// Power overlays are drawn after the fruit; their banners switch at
					// specialTimer 10 and disappear from 20.
					if (specialActive) {
						switch (target[0]) {
						case 2:
							g.drawImage(loadImage("black"), 0, 0, 0);
							if (specialTimer < 10) {
								drawRegion(loadImage("bananaspecialtime"), 0, 29,
										(screenWidth - loadImage("bananaspecialtime").getWidth()) >> 1, 50, 106, 29,
										g);
							} else if (specialTimer >= 10 && specialTimer < 20) {
								drawRegion(loadImage("bananaicetime"), 60, 0, 33, 50, 60, 16, g);
							}
							break;
						case 3:
							g.drawImage(loadImage("iceXiaoGUO"), 0, 0, 0);
							if (specialTimer < 10) {
								drawRegion(loadImage("bananaicetime"), 0, 0,
										(screenWidth - loadImage("bananaicetime").getWidth()) >> 1, 50, 60, 16, g);
							} else if (specialTimer >= 10 && specialTimer < 20) {
								drawRegion(loadImage("bananaicetime"), 60, 0,
										(screenWidth - loadImage("bananaicetime").getWidth()) >> 1, 50, 60, 16, g);
							}
							break;
						}

						// The cut special fruit is timed on specialTimer rather than animFrames,
						// since that timer starts at 0 with the power.
						if (specialSliced[9] == 1) {
							if (specialTimer <= 2) {
								drawRegion(loadImage("dao"), 0, knifeIndex * 19, specialSliced[10] - 68,
										specialSliced[11] - 9, 137, 17, g);
								drawRegion(loadImage("specialFruit" + specialSliced[0]), 56, 0, specialSliced[3] - 29,
										specialSliced[4] - 56, 58, 56, g);
								drawRegion(loadImage("specialFruit" + specialSliced[0]), 112, 0, specialSliced[5] - 29,
										specialSliced[6], 58, 56, g);
							} else if (specialTimer > 2 && specialTimer <= 5) {
								drawRegion(loadImage("specialFruit" + specialSliced[0]), 56, 0, specialSliced[3] - 29,
										specialSliced[4] - 56, 58, 56, g);
								drawRegion(loadImage("specialFruit" + specialSliced[0]), 112, 0, specialSliced[5] - 29,
										specialSliced[6], 58, 56, g);
								drawRegion(loadImage("guangquan1"), 0, 0, specialSliced[10] - 60,
										specialSliced[11] - 60, 120, 120, g);
							} else if (specialTimer > 5 && specialTimer <= 8) {
								drawRegion(loadImage("specialFruit" + specialSliced[0]), 56, 0, specialSliced[3] - 29,
										specialSliced[4] - 56, 58, 56, g);
								drawRegion(loadImage("specialFruit" + specialSliced[0]), 112, 0, specialSliced[5] - 29,
										specialSliced[6], 58, 56, g);
								drawRegion(loadImage("guangquan2"), 0, 0, specialSliced[10] - 60,
										specialSliced[11] - 60, 120, 120, g);
							} else if (specialTimer > 8) {
								drawRegion(loadImage("specialFruit" + specialSliced[0]), 56, 0, specialSliced[3] - 29,
										specialSliced[4] - 56, 58, 56, g);
								drawRegion(loadImage("specialFruit" + specialSliced[0]), 112, 0, specialSliced[5] - 29,
										specialSliced[6], 58, 56, g);
							}
						}
					}
				}
			}
			break;

		case GAME_STATE_OPTION_MENU:
			drawBoard(g);
			// The pause image is centred, and the hand sits 5 px to its left, 31 px lower per
			// menuCursor row.
			g.drawImage(loadImage("pause"), (screenWidth - loadImage("pause").getWidth()) >> 1,
					(screenHeight - loadImage("pause").getHeight()) >> 1, 0);
			g.drawImage(loadImage("hand"),
					((screenWidth - loadImage("pause").getWidth()) >> 1) - loadImage("hand").getWidth() - 5,
					((screenHeight - loadImage("pause").getHeight()) >> 1) + menuCursor * 31 + 5, 0);
			break;

		case GAME_STATE_SCORE:
			g.drawImage(loadImage("bg01"), 0, 0, 0);
			// Four numbers sit below the panel. Endless shows best score, this score, money earned
			// (score * 2) and total money. Levels show the 300 goal, score, the amount tick added
			// to money, and total money.
			g.drawImage(loadImage("fenshuxianshi"), ((screenWidth - loadImage("fenshuxianshi").getWidth()) >> 1) - 15,
					2 * screenHeight / 5 + 20, 0);
			if (endless) {
				drawNumber(g, GameScreen.highScore, screenWidth / 2 + 20, 2 * screenHeight / 5 + 28, 12, 10,
						loadImage("score"));
				drawNumber(g, score, screenWidth / 2 + 20, 2 * screenHeight / 5 + 45, 12, 10, loadImage("score"));
				drawNumber(g, score << 1, screenWidth / 2 + 20, 2 * screenHeight / 5 + 63, 12, 10, loadImage("score"));
				drawNumber(g, GameScreen.money, screenWidth / 2 + 10, 2 * screenHeight / 5 + 81, 12, 10,
						loadImage("score"));
			} else {
				drawNumber(g, 300, screenWidth / 2 + 20, 2 * screenHeight / 5 + 28, 12, 10, loadImage("score"));
				drawNumber(g, score, screenWidth / 2 + 20, 2 * screenHeight / 5 + 45, 12, 10, loadImage("score"));
				drawNumber(g, (score - (levelIndex - 1) * 50) * mapIndex, screenWidth / 2 + 20, 2 * screenHeight / 5 + 63, 12,
						10, loadImage("score"));
				drawNumber(g, GameScreen.money, screenWidth / 2 + 10, 2 * screenHeight / 5 + 81, 12, 10,
						loadImage("score"));
			}
			// stageTimer / 3 % 2 picks the top or bottom half of "gameover", so the two halves
			// alternate every 3 ticks.
			drawRegion(loadImage("gameover"), 0,
					((stageTimer / 3) % 2) * loadImage("gameover").getHeight() / 2,
					(screenWidth - loadImage("gameover").getWidth()) >> 1,
					(screenHeight - loadImage("gameover").getHeight()) / 4, loadImage("gameover").getWidth(),
					loadImage("gameover").getHeight() / 2, g);
			break;

		case GAME_STATE_LEVEL_COMPLETE:
			g.drawImage(loadImage("bg0" + bgIndex), 0, 0, 0);
			g.drawImage(loadImage("bg1" + bgVariant), 0, 0, 0);
			// A 16-tick flash of black and white screens with two images plays first; from tick 16
			// the halves of "gameend0" alternate every 5 ticks. handleKey ignores keys until tick
			// 21.
			if (stageTimer <= 1) {
				g.drawImage(loadImage("black"), 0, 0, 0);
			}
			if (stageTimer > 1 && stageTimer <= 3) {
				g.drawImage(loadImage("white"), 0, 0, 0);
				g.drawImage(loadImage("gameend3"), -60, -80, 0);
			}
			if (stageTimer > 3 && stageTimer <= 5) {
				g.drawImage(loadImage("white"), 0, 0, 0);
				g.drawImage(loadImage("gameend3"), 91, 90, 0);
			}
			if (stageTimer > 5 && stageTimer <= 7) {
				g.drawImage(loadImage("white"), 0, 0, 0);
			}
			if (stageTimer > 7 && stageTimer <= 9) {
				g.drawImage(loadImage("black"), 0, 0, 0);
			}
			if (stageTimer > 9 && stageTimer <= 11) {
				g.drawImage(loadImage("white"), 0, 0, 0);
				g.drawImage(loadImage("gameend2"), 136, -80, 0);
			}
			if (stageTimer > 11 && stageTimer <= 13) {
				g.drawImage(loadImage("white"), 0, 0, 0);
				g.drawImage(loadImage("gameend2"), -15, 90, 0);
			}
			if (stageTimer > 13 && stageTimer <= 15) {
				g.drawImage(loadImage("white"), 0, 0, 0);
			}
			if (stageTimer > 15) {
				drawRegion(loadImage("gameend0"), 0,
						((stageTimer / 5) % 2) * loadImage("gameend0").getHeight() / 2,
						(screenWidth - loadImage("gameover").getWidth()) >> 1,
						(screenHeight - loadImage("gameend0").getHeight()) / 2, loadImage("gameend0").getWidth(),
						loadImage("gameend0").getHeight() / 2, g);
			}
			break;

		case GAME_STATE_INFO:
			g.drawImage(loadImage("bg01"), 0, 0, 0);
			g.drawImage(loadImage("bg11"), 0, 120, 0);
			// Shows row 3 of the "caidan" strip, whose height is split into menuCount rows.
			drawRegion(loadImage("caidan"), 0,
					loadImage("caidan").getHeight() / menuCount * 3,
					(screenWidth - loadImage("caidan").getWidth()) >> 1, 10,
					loadImage("caidan").getWidth(), loadImage("caidan").getHeight() / menuCount, g);
			drawRegion(loadImage("cd"), 0, 60,
					screenWidth - 29 - 5, screenHeight - 20, 29, 15, g);
			g.drawImage(loadImage("bangzhu"), (screenWidth - 176) / 2,
					(screenHeight - 61) / 2, 0);
			break;

		case GAME_STATE_THUNDER:
			drawBoard(g);
			drawFruits(g);
			drawThunder(g);
			break;

		case GAME_STATE_BIG_BANANA:
			// The drawing offset flips between +5 and -5 each frame to shake the board.
			if (shaking) {
				g.translate(5, 5);
				shaking = false;
			} else {
				g.translate(-5, -5);
				shaking = true;
			}
			drawBoard(g);

			// For the first 40 ticks the banana stays where it was cut, because tick does not move
			// it, and hits play a 6-frame animation. Ticks 40 to 51 play the closing images, with
			// a full screen at 49 to 51.
			if (stageTimer < 40) {
				if (stageTimer < 10) {
					drawRegion(loadImage("bananaspecialtime"), 0, 0,
							(screenWidth - loadImage("bananaspecialtime").getWidth()) >> 1, 50, 106, 29, g);
				} else if (stageTimer >= 10) {
					drawRegion(loadImage("bananabigtime"), ((stageTimer / 3) % 2) * loadImage("bananabigtime").getWidth() / 2, 0,
							(screenWidth - loadImage("bananaspecialtime").getWidth() / 2) >> 1, 50, 111, 27, g);
				}
				g.drawImage(loadImage("specialFruit1"), target[1] - 37, target[2] - 60, 0);

				// Each frame in which comboCount lags pendingCombo moves it up by one and keeps
				// the hit animation running; the number drawn is the running pendingCombo.
				if (pendingCombo != comboCount) {
					comboCount++;
					comboActive = true;
				}

				if (comboActive) {
					if (comboFrame <= 1) {
						drawRegion(loadImage("dao"), 0, knifeIndex * 19, target[1] - 68, target[2], 137, 17, g);
						drawRegion(loadImage("bigbananaXiaoGuo"), 0, 194, target[1] - 57, target[2] - 48, 114, 97, g);
					} else if (comboFrame > 1 && comboFrame <= 3) {
						g.drawImage(loadImage("white"), 0, 0, 0);
						drawRegion(loadImage("bigbananaXiaoGuo"), 0, 97, target[1] - 57, target[2] - 48, 114, 97, g);
						g.drawImage(loadImage("bigbananaX"), target[1], target[2] - 110, 0);
						drawNumber(g, pendingCombo, target[1] + 45, target[2] - 110, 31, 43, loadImage("banananumbule"));
					} else if (comboFrame > 3 && comboFrame <= 5) {
						g.drawImage(loadImage("bigbananaX"), target[1], target[2] - 110, 0);
						drawNumber(g, pendingCombo, target[1] + 45, target[2] - 110, 31, 43, loadImage("banananumbule"));
						drawRegion(loadImage("bigbananaXiaoGuo"), 0, 0, target[1] - 57, target[2] - 48, 114, 97, g);
					}
					comboFrame++;
					if (comboFrame >= 6) {
						comboFrame = 0;
						comboActive = false;
					}
				}
			} else {
				if (stageTimer >= 40 && stageTimer < 43) {
					drawRegion(loadImage("bigbananaLast1"), 0, 0, target[1] - 100, target[2], 124, 124, g);
					g.drawImage(loadImage("specialFruit1"), target[1] - 37, target[2] - 60, 0);
				} else if (stageTimer >= 43 && stageTimer < 46) {
					drawRegion(loadImage("bigbananaLast1"), 0, 0, target[1] - 100, target[2], 124, 124, g);
					drawRegion(loadImage("bigbananaLast1"), 124, 0, target[1], target[2], 124, 124, g);
					g.drawImage(loadImage("specialFruit1"), target[1] - 37, target[2] - 60, 0);
				} else if (stageTimer >= 46 && stageTimer < 49) {
					drawRegion(loadImage("bigbananaLast1"), 0, 0, target[1] - 100, target[2], 124, 124, g);
					drawRegion(loadImage("bigbananaLast1"), 124, 0, target[1], target[2], 124, 124, g);
					drawRegion(loadImage("bigbananaLast1"), 248, 0, target[1] - 62, target[2] - 124, 124, 124, g);
					g.drawImage(loadImage("specialFruit1"), target[1] - 37, target[2] - 60, 0);
				} else if (stageTimer >= 49 && stageTimer < 52) {
					g.drawImage(loadImage("baidi"), 0, 0, 0);
				}
			}
			break;
		}
	}

	private void drawBoard(Graphics g) {
		if (!endless) {
			g.drawImage(loadImage("bg0" + bgIndex), 0, 0, 0);
			g.drawImage(loadImage("bg1" + bgVariant), 0, 0, 0);
		} else {
			g.drawImage(loadImage("bg0" + bgIndex), 0, 0, 0);
		}

		// Draws the 3 by 3 grid: cell (i, j) is 75 by 88 px at x = 2 + 80 * j, y = 25 + 93 * i,
		// with number column (i * 3 + j) * 27. tick's hit boxes use the same bounds.
		for (int i = 0; i < 3; i++) {
			for (int j = 0; j < 3; j++) {
				drawRegion(loadImage("chendi"), 0, 0, 2 + j * 75 + j * 5, 25 + i * 88 + 5 * i, 75, 88, g);
				drawRegion(loadImage("chendinum"), (i * 3 + j) * 27, 0, 26 + j * 75 + j * 5, 54 + i * 88 + 5 * i,
						27, 28, g);
			}
		}

		drawRegion(loadImage("cd"), 0, 30,
				5, screenHeight - 18, 29, 15, g);

		// All maxLives icons are drawn full, then the first maxLives - lives counted from the
		// right are redrawn from column 0 as lost.
		for (int i = 0; i < maxLives; i++) {
			drawRegion(loadImage("life"), 18, 0,
					screenWidth - 30 - i * 20, 10, 18, 16, g);
		}

		for (int i = 0; i < maxLives - lives; i++) {
			drawRegion(loadImage("life"), 0, 0,
					screenWidth - 30 - i * 20, 10, 18, 16, g);
		}

		drawNumber(g, score, 10, 10, 12, 10, loadImage("score"));

		if (showPraise) {
			praiseTimer++;
			g.drawImage(loadImage("gongxi"),
					(screenWidth - loadImage("gongxi").getWidth()) >> 1, 50, 0);
			if (praiseTimer > 20) {
				showPraise = false;
				praiseTimer = 0;
			}
		}
	}

	/**
	 * The first pass draws a highlight for each flying fruit's cell and the second pass draws the
	 * fruit sprites, so no highlight covers a fruit. Cell 0 (launched but not yet inside a cell)
	 * gets no highlight, and cut fruit (state 2) is drawn by render from slicedFruits.
	 */
	private void drawFruits(Graphics g) {
		for (int i = 0; i < fruits.length; i++) {
			if (fruits[i][6] == 1) {
				if (fruits[i][7] == 1) {
					drawRegion(loadImage("chendi"), 80, 0, 2, 25, 75, 88, g);
					drawRegion(loadImage("chendinum"), 0, 28, 26, 54, 27, 28, g);
				} else if (fruits[i][7] == 2) {
					drawRegion(loadImage("chendi"), 80, 0, 82, 25, 75, 88, g);
					drawRegion(loadImage("chendinum"), 27, 28, 106, 54, 27, 28, g);
				} else if (fruits[i][7] == 3) {
					drawRegion(loadImage("chendi"), 80, 0, 162, 25, 75, 88, g);
					drawRegion(loadImage("chendinum"), 54, 28, 186, 54, 27, 28, g);
				} else if (fruits[i][7] == 4) {
					drawRegion(loadImage("chendi"), 80, 0, 2, 118, 75, 88, g);
					drawRegion(loadImage("chendinum"), 81, 28, 26, 147, 27, 28, g);
				} else if (fruits[i][7] == 5) {
					drawRegion(loadImage("chendi"), 80, 0, 82, 118, 75, 88, g);
					drawRegion(loadImage("chendinum"), 108, 28, 106, 147, 27, 28, g);
				} else if (fruits[i][7] == 6) {
					drawRegion(loadImage("chendi"), 80, 0, 162, 118, 75, 88, g);
					drawRegion(loadImage("chendinum"), 135, 28, 186, 147, 27, 28, g);
				} else if (fruits[i][7] == 7) {
					drawRegion(loadImage("chendi"), 80, 0, 2, 211, 75, 88, g);
					drawRegion(loadImage("chendinum"), 162, 28, 26, 240, 27, 28, g);
				} else if (fruits[i][7] == 8) {
					drawRegion(loadImage("chendi"), 80, 0, 82, 211, 75, 88, g);
					drawRegion(loadImage("chendinum"), 189, 28, 106, 240, 27, 28, g);
				} else if (fruits[i][7] == 9) {
					drawRegion(loadImage("chendi"), 80, 0, 162, 211, 75, 88, g);
					drawRegion(loadImage("chendinum"), 216, 28, 186, 240, 27, 28, g);
				}
			}
		}

		for (int i = 0; i < fruits.length; i++) {
			if (fruits[i][6] == 1) {
				drawRegion(loadImage("fruit" + fruits[i][0]), 0, 0, fruits[i][1] - 29, fruits[i][2] - 28, 58, 56, g);
			}
		}
	}

	public final void handleKey(int keyCode) {
		switch (state) {
		case GAME_STATE_PLAYING:
			// -6 opens the pause menu from play. Number keys arrive as character codes 48 to 57,
			// and 48 does nothing.
			if (keyCode == -6) {
				setState(GAME_STATE_OPTION_MENU);
				return;
			}
			switch (keyCode) {
			case 42: // *
				// A thunder is spent only when GameScreen.thunderCount is above 0; otherwise the
				// key does nothing.
				if (GameScreen.thunderCount > 0) {
					GameScreen.thunderCount--;
					setState(GAME_STATE_THUNDER);
				}
				return;
			case 48: // 0
				return;
			// Number keys only set pendingKey; the slicing happens in the next tick.
			case 49: // 1
				pendingKey = 1;
				return;
			case 50: // 2
				pendingKey = 2;
				return;
			case 51: // 3
				pendingKey = 3;
				return;
			case 52: // 4
				pendingKey = 4;
				return;
			case 53: // 5
				pendingKey = 5;
				return;
			case 54: // 6
				pendingKey = 6;
				return;
			case 55: // 7
				pendingKey = 7;
				return;
			case 56: // 8
				pendingKey = 8;
				return;
			case 57: // 9
				pendingKey = 9;
				return;
			}
			break;

		case GAME_STATE_OPTION_MENU:
			switch (keyCode) {
			case -5:
				switch (menuCursor) {
				case 0:
					setState(GAME_STATE_PLAYING);
					return;
				case 1:
					// Restart resets the round through initLevel, then setState clears the timers.
					initLevel();
					setState(GAME_STATE_PLAYING);
					return;
				case 2:
					setState(GAME_STATE_INFO);
					return;
				case 3:
					// Leaving resets frameDelay so a type 3 slow-down does not carry into the next
					// screen.
					releaseMedia();
					GameMain.frameDelay = 40;
					GameMain.currentScreen = new GameScreen(null, (byte) 3, 0);
					return;
				}
				return;
			case -2:
				if (menuCursor < 3) {
					menuCursor++;
				}
				return;
			case -1:
				if (menuCursor > 0) {
					menuCursor--;
				}
				return;
			}
			break;

		case GAME_STATE_SCORE:
			// Any key other than 0 leaves the score screen. Endless returns with initialLives. A
			// level hands back mapIndex after lowering the map's levelLimits entry by one when it
			// lies between 2 and 6.
			if (keyCode != 0) {
				if (endless) {
					releaseMedia();
					GameMain.currentScreen = new GameScreen(null, (byte) 3, initialLives);
					return;
				}
				if (GameScreen.levelLimits[mapIndex - 1] > 1
						&& GameScreen.levelLimits[mapIndex - 1] < 7) {
					GameScreen.levelLimits[mapIndex - 1]--;
				}
				releaseMedia();
				GameMain.currentScreen = new GameScreen(null, (byte) 15, mapIndex);
				return;
			}
			break;

		case GAME_STATE_INFO:
			if (keyCode == -7) {
				setState(GAME_STATE_PLAYING);
				return;
			}
			break;

		case GAME_STATE_LEVEL_COMPLETE:
			// Keys are ignored until stageTimer passes 20, after the flash sequence in render has
			// played.
			if (stageTimer > 20 && keyCode != 0) {
				releaseMedia();
				GameMain.currentScreen = new GameScreen(null, (byte) 14, mapIndex);
			}
			break;

		case GAME_STATE_BIG_BANANA:
			// In the big banana state only number keys count; the pause key and thunder are
			// ignored.
			switch (keyCode) {
			case 49:
				pendingKey = 1;
				return;
			case 50:
				pendingKey = 2;
				return;
			case 51:
				pendingKey = 3;
				return;
			case 52:
				pendingKey = 4;
				return;
			case 53:
				pendingKey = 5;
				return;
			case 54:
				pendingKey = 6;
				return;
			case 55:
				pendingKey = 7;
				return;
			case 56:
				pendingKey = 8;
				return;
			case 57:
				pendingKey = 9;
				return;
			}
			return;
		}
	}

	/**
	 * Ends the current key press: pendingKey returns to -1 and, while playing, the slice count
	 * used for combos restarts.
	 */
	public final void clearKey() {
		if (state == GAME_STATE_PLAYING) {
			comboState[4] = 0;
		}
		pendingKey = -1;
	}

	public final void tick() {
		// Any exception in a tick, for example from Random.nextInt given a bound that is not
		// positive, is printed and the rest of that tick is skipped, leaving earlier updates in
		// place.
		try {
			switch (state) {
			case GAME_STATE_PLAYING:
				if (!gameOver) {
					if (endless) {
						// Each endless score window may spawn a special fruit while none is in the
						// air and fewer than its window number have spawned. A window skipped by a
						// jump in score is therefore made up in the next one, which then allows
						// two.
						if (score >= 110 && score <= 140) {
							if (target[6] == 0 && target[8] <= 0) {
								spawnTarget(random.nextInt(3) + 1);
								fruitFlying = true;
							}
						} else if (score >= 240 && score <= 270) {
							if (target[6] == 0 && target[8] < 2) {
								spawnTarget(random.nextInt(3) + 1);
								fruitFlying = true;
							}
						} else if (score >= 420 && score <= 450) {
							if (target[6] == 0 && target[8] < 3) {
								spawnTarget(random.nextInt(3) + 1);
								fruitFlying = true;
							}
						} else if (score >= 600 && score <= 630) {
							if (target[6] == 0 && target[8] < 4) {
								spawnTarget(random.nextInt(3) + 1);
								fruitFlying = true;
							}
						} else if (score >= 850 && score <= 890) {
							if (target[6] == 0 && target[8] < 5) {
								spawnTarget(random.nextInt(3) + 1);
								fruitFlying = true;
							}
						}
					} else {
						// Level scores start at (levelIndex - 1) * 50, so these thresholds are measured
						// from that starting point rather than from zero.
						if (score - (levelIndex - 1) * 50 >= 50
								&& score - (levelIndex - 1) * 50 <= 60) {
							if (target[6] == 0 && target[8] <= 0) {
								spawnTarget(random.nextInt(3) + 1);
								fruitFlying = true;
							}
						} else if (score - (levelIndex - 1) * 50 >= 120
								&& score - (levelIndex - 1) * 50 <= 130) {
							if (target[6] == 0 && target[8] < 2) {
								spawnTarget(random.nextInt(3) + 1);
								fruitFlying = true;
							}
						} else if (score - (levelIndex - 1) * 50 >= 220
								&& score - (levelIndex - 1) * 50 <= 240) {
							if (target[6] == 0 && target[8] < 3) {
								spawnTarget(random.nextInt(3) + 1);
								fruitFlying = true;
							}
						}
					}

					// The special fruit moves target[3] px sideways per tick and falls target[4]
					// px, one more each tick; it is gone once its y passes screenHeight + 5.
					if (fruitFlying && target[6] == 1) {
						if (target[5] == 1) {
							target[1] += target[3];
						} else if (target[5] == 2) {
							target[1] -= target[3];
						}
						// (2t + 1) / 2 truncates to t, so the drop is 0, 1, 2 ... px, about n * (n
						// - 1) / 2 px after n ticks.
						target[2] += ((target[4] + 1) * (target[4] + 1) - target[4] * target[4]) / 2;
						if (target[2] >= screenHeight + 5) {
							target[6] = 0;
							fruitFlying = false;
						}
						target[4] = target[4] + 1;

						// Outside every cell, including the 5-px gaps between cells, target[7]
						// keeps its last value, so the previous cell's key still hits it.
						if (target[1] >= 2 && target[1] <= 77 && target[2] >= 25 && target[2] <= 113) {
							target[7] = 1;
						} else if (target[1] >= 82 && target[1] <= 157 && target[2] >= 25 && target[2] <= 113) {
							target[7] = 2;
						} else if (target[1] >= 162 && target[1] <= 237 && target[2] >= 25 && target[2] <= 113) {
							target[7] = 3;
						} else if (target[1] >= 2 && target[1] <= 77 && target[2] >= 118 && target[2] <= 206) {
							target[7] = 4;
						} else if (target[1] >= 82 && target[1] <= 157 && target[2] >= 118 && target[2] <= 206) {
							target[7] = 5;
						} else if (target[1] >= 162 && target[1] <= 237 && target[2] >= 118 && target[2] <= 206) {
							target[7] = 6;
						} else if (target[1] >= 2 && target[1] <= 77 && target[2] >= 211 && target[2] <= 299) {
							target[7] = 7;
						} else if (target[1] >= 82 && target[1] <= 157 && target[2] >= 211 && target[2] <= 299) {
							target[7] = 8;
						} else if (target[1] >= 162 && target[1] <= 237 && target[2] >= 211 && target[2] <= 299) {
							target[7] = 9;
						}
					}

					// Type 1 starts the big banana state. Types 2 and 3 start a timed power and
					// leave their halves in specialSliced, with the first half thrown up at 8 px
					// per tick like an ordinary cut.
					if (fruitFlying && target[6] == 1 && target[7] == pendingKey) {
						if (target[0] == 1) {
							target[6] = 2;
							setState(GAME_STATE_BIG_BANANA);
						} else {
							savedSpawnInterval = spawnInterval;
							target[6] = 2;
							specialActive = true;
							specialSliced[0] = target[0];
							// The special fruit is always falling, so this stored velocity is 0 or
							// negative; updateFruit uses its sign to pick which half drifts which
							// way.
							specialSliced[1] = -target[4];

							if (target[5] == 1) {
								specialSliced[2] = 1;
							} else if (target[5] == 2) {
								specialSliced[2] = -1;
							}

							specialSliced[3] = target[1];
							specialSliced[4] = target[2];
							specialSliced[5] = target[1];
							specialSliced[6] = target[2];
							specialSliced[7] = 8;
							specialSliced[8] = 0;
							specialSliced[9] = 1;
							specialSliced[10] = target[1];
							specialSliced[11] = target[2];

							if (soundOn) {
								playSound("qieshuiguo");
							}
						}
					}

					// Every flying fruit whose cell matches pendingKey is handled in the same
					// tick, so fruit sharing a cell are cut together and all count toward the
					// combo.
					for (int i = 0; i < fruits.length; i++) {
						if (fruits[i][6] == 1 && fruits[i][7] == pendingKey) {
							if (fruits[i][0] != 7) {
								score += pointsPerFruit;

								comboState[2] = fruits[i][1];
								comboState[3] = fruits[i][2];
								comboState[4]++;

								// State 2 keeps the slot busy, unseen, until its y falls off
								// screen; it cannot relaunch before then and costs no life when it
								// leaves.
								fruits[i][6] = 2;
								slicedFruits[i][0] = fruits[i][0];
								slicedFruits[i][1] = fruits[i][4];
								slicedFruits[i][2] = fruits[i][5];
								slicedFruits[i][3] = fruits[i][1];
								slicedFruits[i][4] = fruits[i][2];
								slicedFruits[i][5] = fruits[i][1];
								slicedFruits[i][6] = fruits[i][2];
								slicedFruits[i][7] = 8;
								slicedFruits[i][8] = 0;
								slicedFruits[i][9] = 1;
								slicedFruits[i][10] = fruits[i][1];
								slicedFruits[i][11] = fruits[i][2];

								if (soundOn) {
									playSound("qieshuiguo");
								}
							} else {
								// One bought shield absorbs a single bomb hit and is then used up with
								// the bomb; without it, the bomb ends the round.
								if (!GameScreen.shieldBought) {
									fruits[i][6] = 2;
									gameOver = true;

									slicedFruits[i][0] = fruits[i][0];
									slicedFruits[i][9] = 1;
									slicedFruits[i][10] = fruits[i][1];
									slicedFruits[i][11] = fruits[i][2];

									if (soundOn) {
										playSound("bomb");
									}
									// The break skips any later slots in this tick once the round
									// is lost.
									break;
								}
								GameScreen.shieldBought = false;
								fruits[i][6] = 2;
							}
						}
					}

					// comboState[4] counts slices since the last clearKey; every slice after the
					// first adds 5, once, so three at once score 3 * 5 + 10 = 25.
					if (comboState[4] > 1) {
						score += (comboState[4] - 1) * 5;
						comboState[0] = 1;
						comboState[5] = comboState[4] - 1;
						comboState[4] = 1;
					}

					// Power effects are reapplied every tick while the power is active.
					if (specialActive) {
						specialTimer++;
						switch (target[0]) {
						case 2:
							// Type 2 raises each slice to 8 points. After 100 ticks it returns to
							// 5, and setting target[6] back to 0 lets a later score window spawn
							// another special fruit.
							pointsPerFruit = 8;
							if (specialTimer > 100) {
								pointsPerFruit = 5;
								specialActive = false;
								fruitFlying = false;
								specialTimer = 0;
								target[6] = 0;
							}
							break;
						case 3:
							// Type 3 slows the game by doubling frameDelay from 40 to 80 for 60
							// ticks. The delay is restored when the power times out, or when the
							// round ends, is cleared, restarted or left.
							GameMain.frameDelay = 80;
							// Launch rounds come every 15 ticks while the power lasts; the
							// interval saved in savedSpawnInterval returns afterwards.
							spawnInterval = 15;
							if (specialTimer > 60) {
								GameMain.frameDelay = 40;
								spawnInterval = savedSpawnInterval;
								specialActive = false;
								fruitFlying = false;
								specialTimer = 0;
								target[6] = 0;
							}
							break;
						}
						// The cut special halves move only while the power lasts, since this sits
						// inside the specialActive check.
						if (specialSliced[9] == 1) {
							updateFruit(specialSliced);
						}
					}

					// In level mode checkPhase can switch to the level-complete state here, yet
					// the rest of this tick still runs.
					checkPhase();

					// Launch rounds come every spawnInterval ticks. With 30, spawnTimer drops to 0
					// at a launch, becomes 1 after the increment below, and is checked at 30 again
					// 30 ticks later.
					if (spawnTimer >= spawnInterval) {
						spawnTimer = 0;
						for (int i = 0; i < fruits.length; i++) {
							if (fruits[i][6] == 0) {
								// Regular launches can pick type 7, unlike initFruit.
								fruits[i][0] = random.nextInt(8);
								fruits[i][1] = random.nextInt(screenWidth + 1);
								fruits[i][2] = screenHeight;
								// The upward velocity s is 14 to 25, the (int) Math.sqrt values of
								// 218 and 640. A fruit launched with s climbs s * (s - 1) / 2 px:
								// 91 px at 14, 300 px at 25.
								fruits[i][4] = random.nextInt((int) Math.sqrt(640) - (int) Math.sqrt(218) + 1)
										+ (int) Math.sqrt(218);

								if (fruits[i][1] <= screenWidth / 2) {
									// The x speed is between 1 and the distance to the far edge
									// divided by the 2 * s ticks of flight. From x = 40 with s =
									// 20 on a 240-px screen, nextInt(200 / 40) + 1 gives 1 to 5.
									fruits[i][3] = random.nextInt((screenWidth - fruits[i][1]) / (2 * fruits[i][4])) + 1;
									fruits[i][5] = 1;
									fruits[i][6] = 1;
								} else if (fruits[i][1] > screenWidth / 2) {
									fruits[i][3] = random.nextInt(fruits[i][1] / (2 * fruits[i][4])) + 1;
									fruits[i][5] = -1;
									fruits[i][6] = 1;
								}
								// Cell 0 matches no key until a move places the fruit inside a
								// cell.
								fruits[i][7] = 0;
							}
						}
					}
					spawnTimer++;

					// Lives go below 0 only after the last life is lost, so the player gets
					// maxLives + 1 misses before the round ends.
					if (lives < 0) {
						// Returning here skips fruit movement for this tick; the next tick takes
						// the lives branch below.
						gameOver = true;
						return;
					}
				} else {
					// A loss by lives goes straight to the score screen, while a bomb first waits
					// 14 ticks so its explosion animation in render can play.
					if (lives < 0) {
						if (endless) {
							if (score >= GameScreen.highScore) {
								GameScreen.highScore = score;
							}
							// Endless mode pays double the score; level mode pays the points
							// earned in this run times the map number.
							GameScreen.money += score << 1;
						} else {
							GameScreen.money += (score - (levelIndex - 1) * 50) * mapIndex;
						}
						setState(GAME_STATE_SCORE);
					} else {
						stageTimer++;
						if (stageTimer == 14) {
							if (endless) {
								if (score >= GameScreen.highScore) {
									GameScreen.highScore = score;
								}
								GameScreen.money += score << 1;
							} else {
								GameScreen.money += (score - (levelIndex - 1) * 50) * mapIndex;
							}
							setState(GAME_STATE_SCORE);
						}
					}
					GameMain.frameDelay = 40;
				}

				// Moves every slot in state 1 or 2. It also runs after gameOver, except on the
				// tick the lives check returns early.
				for (int i = 0; i < fruits.length; i++) {
					if (fruits[i][6] > 0) {
						fruits[i][1] += fruits[i][3] * fruits[i][5];
						// Velocity drops by one per tick and y changes by (newS * newS - s * s) /
						// 2. With s = 20 the fruit rises 19 px; from s = 0 on it falls 0, 1, 2 ...
						// px, mirroring the climb.
						int newS = fruits[i][4] - 1;
						if (Math.abs(newS) >= Math.abs(fruits[i][4])) {
							fruits[i][2] += (newS * newS - fruits[i][4] * fruits[i][4]) / 2;
						} else {
							fruits[i][2] -= (fruits[i][4] * fruits[i][4] - newS * newS) / 2;
						}
						// A fruit that leaves the bottom uncut costs a life unless it is type 7;
						// the slot then goes idle for the next launch.
						if (fruits[i][2] >= screenHeight + 5) {
							if (fruits[i][0] != 7 && fruits[i][6] != 2) {
								lives--;
							}
							fruits[i][6] = 0;
						}

						fruits[i][4] = newS;

						if (fruits[i][1] >= 2 && fruits[i][1] <= 77 && fruits[i][2] >= 25 && fruits[i][2] <= 113) {
							fruits[i][7] = 1;
						} else if (fruits[i][1] >= 82 && fruits[i][1] <= 157 && fruits[i][2] >= 25 && fruits[i][2] <= 113) {
							fruits[i][7] = 2;
						} else if (fruits[i][1] >= 162 && fruits[i][1] <= 237 && fruits[i][2] >= 25 && fruits[i][2] <= 113) {
							fruits[i][7] = 3;
						} else if (fruits[i][1] >= 2 && fruits[i][1] <= 77 && fruits[i][2] >= 118 && fruits[i][2] <= 206) {
							fruits[i][7] = 4;
						} else if (fruits[i][1] >= 82 && fruits[i][1] <= 157 && fruits[i][2] >= 118 && fruits[i][2] <= 206) {
							fruits[i][7] = 5;
						} else if (fruits[i][1] >= 162 && fruits[i][1] <= 237 && fruits[i][2] >= 118 && fruits[i][2] <= 206) {
							fruits[i][7] = 6;
						} else if (fruits[i][1] >= 2 && fruits[i][1] <= 77 && fruits[i][2] >= 211 && fruits[i][2] <= 299) {
							fruits[i][7] = 7;
						} else if (fruits[i][1] >= 82 && fruits[i][1] <= 157 && fruits[i][2] >= 211 && fruits[i][2] <= 299) {
							fruits[i][7] = 8;
						} else if (fruits[i][1] >= 162 && fruits[i][1] <= 237 && fruits[i][2] >= 211 && fruits[i][2] <= 299) {
							fruits[i][7] = 9;
						}
					}
				}

				// Cut halves move each tick, except after a type 7 cut, which render draws at its
				// cut point.
				for (int i = 0; i < slicedFruits.length; i++) {
					if (slicedFruits[i][0] != 7 && slicedFruits[i][9] == 1) {
						updateFruit(slicedFruits[i]);
					}
				}
				break;

			case GAME_STATE_SCORE:
				stageTimer++;
				break;

			case GAME_STATE_LEVEL_COMPLETE:
				stageTimer++;
				break;

			case GAME_STATE_BIG_BANANA:
				stageTimer++;
				// Every tick in which the held key matches the banana's cell adds one hit, so
				// holding the key scores each tick.
				if (target[7] == pendingKey) {
					pendingCombo++;
				}
				checkPhase();
				// On tick 54 the hits go to score, 1 point each, and play resumes with the special
				// fruit cleared.
				if (stageTimer > 53) {
					fruitFlying = false;
					target[6] = 0;
					score += pendingCombo;
					pendingCombo = 0;
					comboCount = 0;
					setState(GAME_STATE_PLAYING);
				}
				break;

			case GAME_STATE_THUNDER:
				stageTimer++;
				// On tick 19 every flying fruit scores pointsPerFruit, type 7 included, and every
				// enabled slot is reset. spawnTimer, 0 since setState, counts those slots, and the
				// first half of that count are relaunched at once: with 5 enabled slots, slots 0
				// and 1.
				if (stageTimer > 18) {
					for (int i = 0; i < fruits.length; i++) {
						if (fruits[i][6] == 1) {
							score += pointsPerFruit;
						}
						if (fruits[i][6] != -1) {
							spawnTimer++;
							fruits[i][6] = 0;
						}
						animFrames[i] = 0;
						slicedFruits[i][9] = 0;
					}
					for (int i = 0; i < spawnTimer / 2; i++) {
						initFruit(fruits[i]);
					}
					setState(GAME_STATE_PLAYING);
				}
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Moves one set of halves per tick. The halves spread 2 px apart each way. The second half (5
	 * and 6) falls 0, 1, 2 ... px from rest. The first half (3 and 4) follows the whole-fruit
	 * rise-and-fall rule on f[7], climbing 7, 6, 5 ... px from the starting 8. The set goes
	 * inactive once the first half reaches screenHeight.
	 */
	private static void updateFruit(int[] f) {
		// Which half goes left depends on the direction in f[2] and the sign of f[1], the vertical
		// velocity at the cut. For a fruit moving right and cut while falling, the first half
		// moves left.
		if (f[2] == 1) {
			if (f[1] < 0) {
				f[3] -= 2;
				f[5] += 2;
			} else {
				f[3] += 2;
				f[5] -= 2;
			}
		} else if (f[2] == -1) {
			if (f[1] >= 0) {
				f[3] -= 2;
				f[5] += 2;
			} else {
				f[3] += 2;
				f[5] -= 2;
			}
		}
		f[6] += ((f[8] + 1) * (f[8] + 1) - f[8] * f[8]) / 2;
		f[8]++;
		int newF = f[7] - 1;
		if (Math.abs(newF) >= Math.abs(f[7])) {
			f[4] += (newF * newF - f[7] * f[7]) / 2;
		} else {
			f[4] -= (f[7] * f[7] - newF * newF) / 2;
		}
		f[7] = newF;
		if (f[4] >= screenHeight) {
			f[9] = 0;
		}
	}

	/**
	 * Called every playing tick and every big banana tick; each call takes at most one endless
	 * step.
	 */
	private void checkPhase() {
		if (endless) {
			// Endless steps: above 80, slot 2 and interval 25; above 210, slot 3 and 25; above
			// 380, interval 20; above 560, slot 4 and 30; above 750, interval 20; above 980, slot
			// 5 and 25. Slots already enabled are set to 0 again at each step.
			if (phase == 0) {
				if (score > 80) {
					fruits[2][6] = 0;
					spawnInterval = 25;
					phase++;
				}
			} else if (phase == 1) {
				if (score > 210) {
					fruits[2][6] = 0;
					fruits[3][6] = 0;
					spawnInterval = 25;
					phase++;
				}
			} else if (phase == 2) {
				if (score > 380) {
					fruits[2][6] = 0;
					fruits[3][6] = 0;
					spawnInterval = 20;
					phase++;
				}
			} else if (phase == 3) {
				if (score > 560) {
					fruits[2][6] = 0;
					fruits[3][6] = 0;
					fruits[4][6] = 0;
					spawnInterval = 30;
					phase++;
				}
			} else if (phase == 4) {
				if (score > 750) {
					fruits[2][6] = 0;
					fruits[3][6] = 0;
					fruits[4][6] = 0;
					spawnInterval = 20;
					phase++;
				}
			} else if (phase == 5) {
				if (score > 980) {
					fruits[2][6] = 0;
					fruits[3][6] = 0;
					fruits[4][6] = 0;
					fruits[5][6] = 0;
					spawnInterval = 25;
					phase++;
				}
			}
		} else {
			// Reaching 300 points clears a level, and the next map unlocks only when the one
			// just played is the highest unlocked so far, up to 6.
			if (score >= 300) {
				setState(GAME_STATE_LEVEL_COMPLETE);
				GameMain.frameDelay = 40;
				if (GameScreen.unlockedMaps < 6) {
					if (GameScreen.unlockedMaps == mapIndex) {
						GameScreen.unlockedMaps++;
					}
				}
			}
			// Every 50 points past the map's recorded limit raises that limit and shows the
			// praise banner; the limit stops growing at 7.
			if (score >= GameScreen.levelLimits[mapIndex - 1] * 50) {
				if (GameScreen.levelLimits[mapIndex - 1] <= 6) {
					GameScreen.levelLimits[mapIndex - 1]++;
				}
				showPraise = true;
			}
		}
	}

	/**
	 * Draws over the board while tick keeps the fruit frozen, changing images every 2 ticks of
	 * stageTimer. Bolts appear through tick 11, and from tick 8 to 17 an effect covers each flying
	 * fruit, before the scoring on tick 19.
	 */
	private void drawThunder(Graphics g) {
		drawRegion(loadImage("daojuxiaoguozi"), 0, 0, 20, screenHeight - 50, 75, 15, g);
		if (stageTimer < 2) {
			drawRegion(loadImage("daojuThunder"), 0, 0, 10, 0, 82, 159, g);
		} else if (stageTimer >= 2 && stageTimer < 4) {
			drawRegion(loadImage("daojuThunder"), 82, 0, 10, (screenHeight - 159) / 4, 82, 159, g);
			drawRegion(loadImage("daojuThunder"), 0, 0, 160, 0, 82, 159, g);
		} else if (stageTimer >= 4 && stageTimer < 6) {
			drawRegion(loadImage("daojuThunder"), 164, 0, 10, screenHeight - 159 - 20, 82, 159, g);
			drawRegion(loadImage("daojuThunder"), 82, 0, 160, (screenHeight - 159) / 4, 82, 159, g);
			drawRegion(loadImage("daojuThunder"), 0, 0, (screenWidth - 82) / 2, 0, 82, 159, g);
		} else if (stageTimer >= 6 && stageTimer < 8) {
			drawRegion(loadImage("daojuThunder"), 164, 0, 10, screenHeight - 159 - 20, 82, 159, g);
			drawRegion(loadImage("daojuThunder"), 82, 0, 160, (screenHeight - 159) / 4, 82, 159, g);
			drawRegion(loadImage("daojuThunder"), 0, 0, (screenWidth - 82) / 2, 0, 82, 159, g);
		} else if (stageTimer >= 8 && stageTimer < 10) {
			for (int i = 0; i < fruits.length; i++) {
				if (fruits[i][6] == 1) {
					drawRegion(loadImage("daojuThunderXiaoguo"), 0, 0, fruits[i][1] - 16, fruits[i][2] - 20, 33, 40, g);
				}
			}
			drawRegion(loadImage("daojuThunder"), 164, 0, 160, screenHeight - 159 - 20, 82, 159, g);
			drawRegion(loadImage("daojuThunder"), 82, 0, (screenWidth - 82) / 2, (screenHeight - 159) / 4, 82, 159, g);
		} else if (stageTimer >= 10 && stageTimer < 12) {
			for (int i = 0; i < fruits.length; i++) {
				if (fruits[i][6] == 1) {
					drawRegion(loadImage("daojuThunderXiaoguo"), 33, 0, fruits[i][1] - 20, fruits[i][2] - 20, 40, 40, g);
				}
			}
			drawRegion(loadImage("daojuThunder"), 164, 0, (screenWidth - 82) / 2, screenHeight - 159 - 20, 82, 159, g);
		} else if (stageTimer >= 12 && stageTimer < 14) {
			for (int i = 0; i < fruits.length; i++) {
				if (fruits[i][6] == 1) {
					drawRegion(loadImage("daojuThunderXiaoguo"), 73, 0, fruits[i][1] - 20, fruits[i][2] - 20, 40, 40, g);
				}
			}
		} else if (stageTimer >= 14 && stageTimer < 16) {
			for (int i = 0; i < fruits.length; i++) {
				if (fruits[i][6] == 1) {
					drawRegion(loadImage("daojuThunderXiaoguo"), 0, 40, fruits[i][1] - 25, fruits[i][2] - 24, 50, 48, g);
				}
			}
		} else if (stageTimer >= 16 && stageTimer < 18) {
			for (int i = 0; i < fruits.length; i++) {
				if (fruits[i][6] == 1) {
					drawRegion(loadImage("daojuThunderXiaoguo"), 50, 40, fruits[i][1] - 26, fruits[i][2] - 26, 52, 52, g);
				}
			}
		}
	}
}
