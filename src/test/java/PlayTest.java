/*
 * Plays FruitGame rounds by calling its tick, handleKey and clearKey directly, while an idle
 * GameScreen stays on show so the host's frame loop never ticks the game under test. Each test
 * starts from reset statics for money, the record, shop items and unlocks, and from a 40 ms frame.
 * The helpers reach the private fruits slots and special target by reflection: quiet turns every
 * slot off and holds back the spawner, place and special put a fruit at a chosen spot, and lose
 * forces the round to end. Keys 49, 53 and 42 are Canvas.KEY_NUM1, KEY_NUM5 and KEY_STAR.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

// FruitGame's rounds, ticked and keyed by the test itself while an idle screen is on show
public class PlayTest {

	@BeforeClass
	public static void launch() throws Exception {
		Host.start();
	}

	@Before
	public void fresh() {
		GameMain.currentScreen = new GameScreen(null, (byte) 5, 0);
		GameMain.frameDelay = 40;
		GameScreen.money = 0;
		GameScreen.highScore = 0;
		GameScreen.shieldBought = false;
		GameScreen.extraLivesBought = false;
		GameScreen.thunderCount = 0;
		GameScreen.unlockedMaps = 1;
		GameScreen.levelLimits = new byte[] {1, 1, 1, 1, 1, 1};
	}

	// A game whose slots are all off and whose spawner waits, so only the fruits a test places fly.
	private static FruitGame quiet(FruitGame g) throws Exception {
		int[][] f = fruits(g);
		for (int i = 0; i < f.length; i++) {
			f[i][6] = -1;
		}
		// 100000 is far past the at most hundred or so ticks any test runs, so no fruit appears
		// unless a test places it.
		Host.set(g, "spawnInterval", 100000);
		return g;
	}

	private static int[][] fruits(FruitGame g) throws Exception {
		return (int[][]) Host.get(g, "fruits");
	}

	// type, x, y, x speed, y speed, direction, state 1 (flying), cell
	private static void place(FruitGame g, int slot, int type, int x, int y, int cell) throws Exception {
		fruits(g)[slot] = new int[] {type, x, y, 0, 0, 1, 1, cell};
	}

	private static void special(FruitGame g, int type) throws Exception {
		// The target uses the slot layout up to its state, at 40, 60, the same spot as a cell 1
		// fruit, so key 49 reaches it.
		int[] t = (int[]) Host.get(g, "target");
		t[0] = type;
		t[1] = 40;
		t[2] = 60;
		t[3] = 0;
		t[4] = 0;
		t[5] = 1;
		t[6] = 1;
		Host.set(g, "fruitFlying", true);
	}

	private static void ticks(FruitGame g, int n) {
		for (int i = 0; i < n; i++) {
			g.tick();
		}
	}

	// The last life is missed twice in one tick: the round ends on the score screen.
	private static void lose(FruitGame g) throws Exception {
		Host.set(g, "lives", 0);
		// Both slots sit at y 400, the height the endless test uses for fruits that fall off.
		place(g, 4, 0, 100, 400, 0);
		place(g, 5, 0, 100, 400, 0);
		ticks(g, 3);
		assertEquals(13, Host.num(g, "state"));
	}

	@Test
	public void endlessSlicesScoresCombosMissesAndPaysDouble() throws Exception {
		GameScreen.money = 100;
		GameScreen.highScore = 10;
		FruitGame g = quiet(new FruitGame());
		place(g, 0, 0, 40, 60, 1);
		g.handleKey(49);
		g.tick();
		g.clearKey();
		// One type 0 fruit in cell 1 is worth 5.
		assertEquals(5, Host.num(g, "score"));
		for (int i = 1; i <= 3; i++) {
			place(g, i, i, 120, 160, 5);
		}
		// held across two ticks: the combo pays once
		g.handleKey(53);
		ticks(g, 2);
		g.clearKey();
		// 30 = the earlier 5, plus 3 × 5 for the fruits, plus a combo bonus of 10.
		assertEquals(30, Host.num(g, "score"));

		place(g, 4, 0, 100, 400, 0);
		place(g, 5, 7, 100, 400, 0);
		g.tick();
		assertEquals(4, Host.num(g, "lives"));

		lose(g);
		// Endless pays double the score: 100 + 2 × 30 = 160, and the record rises from 10 to 30.
		assertEquals(160, GameScreen.money);
		assertEquals(30, GameScreen.highScore);
		g.handleKey(-5);
		assertEquals(3, Host.num(GameMain.currentScreen, "state"));
		// The score screen leads back to the menu on row 2, the endless row.
		assertEquals(2, Host.num(GameMain.currentScreen, "menuIndex"));
	}

	@Test
	public void slicedBombEndsRoundAfterFlashUnlessShielded() throws Exception {
		GameScreen.highScore = 1000;
		FruitGame g = quiet(new FruitGame());
		Host.set(g, "score", 20);
		place(g, 0, 7, 40, 60, 1);
		g.handleKey(49);
		// The sliced bomb sets gameOver, but the round stays in state 11 through these 14 ticks of
		// flash and only the next tick reaches the score screen.
		ticks(g, 14);
		assertTrue(((Boolean) Host.get(g, "gameOver")).booleanValue());
		assertEquals(11, Host.num(g, "state"));
		g.tick();
		assertEquals(13, Host.num(g, "state"));
		// 40 is 2 × the score of 20; the record of 1000 is not beaten, so it stays.
		assertEquals(40, GameScreen.money);
		assertEquals(1000, GameScreen.highScore);

		GameScreen.shieldBought = true;
		g = quiet(new FruitGame());
		place(g, 0, 7, 40, 60, 1);
		g.handleKey(49);
		// With the shield the bomb is cut without ending the round, and the shield is used up.
		ticks(g, 2);
		assertFalse(((Boolean) Host.get(g, "gameOver")).booleanValue());
		assertFalse(GameScreen.shieldBought);
	}

	@Test
	public void levelClearsAt300AndLostRoundPaysByLevel() throws Exception {
		GameScreen.unlockedMaps = 2;
		FruitGame g = quiet(new FruitGame(2, 1));
		Host.set(g, "score", 295);
		place(g, 0, 0, 40, 60, 1);
		g.handleKey(49);
		// 295 + 5 reaches 300 on map 2, the highest open map: it clears the level, opens map 3 and
		// raises map 2's entry, levelLimits[1], to 2.
		g.tick();
		assertEquals(21, Host.num(g, "state"));
		assertEquals(3, GameScreen.unlockedMaps);
		assertEquals(2, GameScreen.levelLimits[1]);
		// a map below the highest open one opens nothing
		g = quiet(new FruitGame(1, 1));
		Host.set(g, "score", 300);
		g.tick();
		assertEquals(3, GameScreen.unlockedMaps);
		ticks(g, 21);
		g.handleKey(-5);
		// After the cleared screen, -5 goes to the map choice, state 14, on the map just played.
		assertEquals(14, Host.num(GameMain.currentScreen, "state"));
		assertEquals(1, Host.num(GameMain.currentScreen, "mapIndex"));

		GameScreen.money = 0;
		g = quiet(new FruitGame(3, 2));
		Host.set(g, "score", 80);
		lose(g);
		// A lost round on map 3, level 2 with 80 points pays 90, not the double an endless round
		// pays, and -5 goes to the level choice for that map.
		assertEquals(90, GameScreen.money);
		g.handleKey(-5);
		assertEquals(15, Host.num(GameMain.currentScreen, "state"));
		assertEquals(3, Host.num(GameMain.currentScreen, "mapIndex"));
	}

	@Test
	public void specialFruitsScoreEightSlowTheLoopAndCountPresses() throws Exception {
		FruitGame g = quiet(new FruitGame());
		special(g, 2);
		g.handleKey(49);
		g.tick();
		g.clearKey();
		place(g, 0, 0, 120, 160, 5);
		g.handleKey(53);
		g.tick();
		g.clearKey();
		// The score is 8 after the special and one type 0 fruit, against 5 for such a fruit in
		// plain play.
		assertEquals(8, Host.num(g, "score"));
		ticks(g, 99);
		// pointsPerFruit is back to 5 after 100 ticks, counting the one that cut the special.
		assertEquals(5, Host.num(g, "pointsPerFruit"));

		g = quiet(new FruitGame());
		special(g, 3);
		g.handleKey(49);
		g.tick();
		g.clearKey();
		assertEquals(80, GameMain.frameDelay);
		ticks(g, 59);
		assertEquals(80, GameMain.frameDelay);
		g.tick();
		// The slow-down lasts 60 ticks: 80 ms through tick 60, 40 ms on tick 61.
		assertEquals(40, GameMain.frameDelay);
		// the slow-down ends with a cleared level, a restart or a quit
		GameScreen.unlockedMaps = 2;
		g = quiet(new FruitGame(2, 1));
		Host.set(g, "score", 295);
		special(g, 3);
		place(g, 0, 0, 120, 160, 5);
		g.handleKey(49);
		g.tick();
		g.handleKey(53);
		g.tick();
		assertEquals(21, Host.num(g, "state"));
		assertEquals(40, GameMain.frameDelay);
		for (int i = 0; i < 2; i++) {
			g = quiet(new FruitGame());
			special(g, 3);
			g.handleKey(49);
			g.tick();
			// Pause rows 1 and 3 are restart and quit, as the pause test shows; both must reset
			// the frame delay.
			Host.set(g, "menuCursor", 1 + 2 * i);
			g.handleKey(-6);
			g.handleKey(-5);
			assertEquals(40, GameMain.frameDelay);
		}

		g = quiet(new FruitGame());
		special(g, 1);
		g.handleKey(49);
		ticks(g, 11);
		g.clearKey();
		ticks(g, 43);
		// Key 49 held over 11 ticks, then 43 more, keeps the game in state 22 with no score yet;
		// the next tick returns to play with 10 points.
		assertEquals(22, Host.num(g, "state"));
		assertEquals(0, Host.num(g, "score"));
		g.tick();
		assertEquals(11, Host.num(g, "state"));
		assertEquals(10, Host.num(g, "score"));
	}

	@Test
	public void thunderScoresEveryFlyingFruitOnlyWithThundersLeft() throws Exception {
		GameScreen.thunderCount = 1;
		FruitGame g = quiet(new FruitGame());
		place(g, 0, 0, 40, 60, 1);
		place(g, 1, 0, 120, 60, 2);
		g.handleKey(42);
		// A thunder is spent as soon as the key is pressed, but its 10 points, 5 for each of the
		// two fruits, only land on the 19th tick.
		assertEquals(0, GameScreen.thunderCount);
		ticks(g, 18);
		assertEquals(0, Host.num(g, "score"));
		g.tick();
		assertEquals(10, Host.num(g, "score"));
		g.handleKey(42);
		// With no thunder left, 42 has no effect on the state.
		assertEquals(11, Host.num(g, "state"));
	}

	@Test
	public void pauseMenuResumesRestartsHelpsAndQuits() throws Exception {
		FruitGame g = new FruitGame(1, 3);
		Host.set(g, "score", 150);
		// From a level 3 game with 150 points, -6 opens the pause menu, state 12, and -5 on its
		// first row resumes.
		g.handleKey(-6);
		assertEquals(12, Host.num(g, "state"));
		g.handleKey(-5);
		assertEquals(11, Host.num(g, "state"));
		g.handleKey(-6);
		g.handleKey(-2);
		g.handleKey(-5);
		// The restart row sets this level 3 game's score to 100, not 0.
		assertEquals(100, Host.num(g, "score"));
		g.handleKey(-6);
		g.handleKey(-2);
		g.handleKey(-5);
		// The pause cursor is kept between openings, so each -6 then -2 goes one row further:
		// restart, help (state 19), then quit to the menu.
		assertEquals(19, Host.num(g, "state"));
		g.handleKey(-7);
		g.handleKey(-6);
		g.handleKey(-2);
		g.handleKey(-5);
		assertEquals(3, Host.num(GameMain.currentScreen, "state"));
	}
}
