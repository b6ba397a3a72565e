/*
 * Builds GameScreen objects straight into a chosen state and row, presses keys through their
 * handleKey and reads private fields through Host's reflection. The MIDlet is launched once in the
 * headless host so that GameMain and the shared statics exist. Each test clears the cover before
 * it runs and parks an idle screen afterwards. The shop and map tests write statics such as money,
 * itemStates and unlockedMaps, so each one sets the values it depends on itself.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

// GameScreen's menus, map and level choice and shops, driven through its own handleKey
public class FrontEndTest {

	@BeforeClass
	public static void launch() throws Exception {
		// Only the first call in the whole run launches the host; later test classes reuse it.
		Host.start();
	}

	@Before
	public void menuShown() {
		// On the cover the first key only clears it without moving the row, as StartTest shows, so
		// every press count here would be off by one.
		GameCanvas.coverShown = false;
	}

	@After
	public void idle() {
		// Puts a plain GameScreen back on show, so the host's frame loop does not keep ticking a
		// FruitGame a test started.
		GameMain.currentScreen = new GameScreen(null, (byte) 5, 0);
	}

	@Test
	public void menuWrapsOpensEntriesAndStartsEndless() throws Exception {
		GameScreen s = new GameScreen(null, (byte) 3, 0);
		// With seven menu rows, -3 from row 0 wraps to 6 and -4 from 6 wraps back to 0.
		s.handleKey(-3);
		assertEquals(6, Host.num(s, "menuIndex"));
		s.handleKey(-4);
		assertEquals(0, Host.num(s, "menuIndex"));

		// menu entry, the state it opens
		int[][] entries = {{0, 23}, {1, 4}, {3, 6}, {4, 5}, {5, 51}};
		for (int i = 0; i < entries.length; i++) {
			Host.set(s, "menuIndex", (byte) entries[i][0]);
			// Each row opens with -5 and must come back to state 3 with -7, so the next row starts
			// from the menu.
			s.handleKey(-5);
			assertEquals(entries[i][1], Host.num(s, "state"));
			s.handleKey(-7);
			assertEquals(3, Host.num(s, "state"));
		}

		Host.set(s, "menuIndex", (byte) 2);
		s.handleKey(-5);
		// Row 2 hands GameMain a FruitGame with endless set instead of opening a state.
		assertTrue(GameMain.currentScreen instanceof FruitGame);
		assertTrue(((Boolean) Host.get(GameMain.currentScreen, "endless")).booleanValue());
	}

	@Test
	public void guideHasThreePages() throws Exception {
		GameScreen s = new GameScreen(null, (byte) 23, 0);
		// The guide clamps: -3 on the first page stays at 0, and three -4 presses stop at 2.
		s.handleKey(-3);
		assertEquals(0, Host.num(s, "guideIndex"));
		for (int i = 0; i < 3; i++) {
			s.handleKey(-4);
		}
		assertEquals(2, Host.num(s, "guideIndex"));
	}

	@Test
	public void soundScreenTurnsSoundOffAndOn() throws Exception {
		GameCanvas.soundOn = true;
		GameScreen s = new GameScreen(null, (byte) 3, 4);
		s.handleKey(-5);
		s.handleKey(-2);
		assertFalse(GameCanvas.soundOn);
		s.handleKey(-1);
		assertTrue(GameCanvas.soundOn);
	}

	@Test
	public void lockedMapsAndLevelsRefuseAndOpenOnesStartAGame() throws Exception {
		GameScreen.unlockedMaps = 3;
		GameScreen.levelLimits = new byte[] {1, 1, 2, 1, 1, 1};
		GameCanvas before = GameMain.currentScreen;
		GameScreen s = new GameScreen(null, (byte) 14, 4);
		// Row 4 is past unlockedMaps 3, so state stays 14; after -3, map 3 opens the level choice.
		// Its limit, levelLimits[2] = 2, refuses the level two -4 presses reach, and one -3 back
		// starts map 3, level 2.
		s.handleKey(-5);
		assertEquals(14, Host.num(s, "state"));
		s.handleKey(-3);
		s.handleKey(-5);
		assertEquals(15, Host.num(s, "state"));
		s.handleKey(-4);
		s.handleKey(-4);
		s.handleKey(-5);
		assertSame(before, GameMain.currentScreen);
		s.handleKey(-3);
		s.handleKey(-5);
		assertEquals(3, Host.num(GameMain.currentScreen, "mapIndex"));
		assertEquals(2, Host.num(GameMain.currentScreen, "levelIndex"));
	}

	@Test
	public void knifeShopChargesBySlotOnceAndEquipsOne() throws Exception {
		GameScreen.itemStates = new byte[] {2, 0, 0, 0, 0};
		GameScreen s = new GameScreen(null, (byte) 25, 0);
		s.handleKey(-4);
		GameScreen.money = 1499;
		// Slot 1 costs 1500: at 1499 nothing changes and purchaseResult is 2; at 1500 it is bought
		// once, and a second buy leaves money alone.
		s.handleKey(-6);
		assertEquals(1499, GameScreen.money);
		assertEquals(0, GameScreen.itemStates[1]);
		assertEquals(2, Host.num(s, "purchaseResult"));
		GameScreen.money = 1500;
		s.handleKey(-6);
		assertEquals(0, GameScreen.money);
		assertEquals(1, GameScreen.itemStates[1]);
		GameScreen.money = 1500;
		s.handleKey(-6);
		assertEquals(1500, GameScreen.money);

		// Equipping moves the 2 from slot 0 to slot 1, and a new FruitGame picks that knife up.
		s.handleKey(-5);
		assertEquals(1, GameScreen.itemStates[0]);
		assertEquals(2, GameScreen.itemStates[1]);
		assertEquals(1, Host.num(new FruitGame(), "knifeIndex"));
	}

	@Test
	public void itemShopSellsEachItemOnce() throws Exception {
		GameScreen.shieldBought = false;
		GameScreen.extraLivesBought = false;
		GameScreen.thunderCount = 0;
		GameScreen s = new GameScreen(null, (byte) 26, 0);
		int[] prices = {2000, 5000, 3000};
		// Each row is tried short by one, at its price, then again at its price, which must cost
		// nothing; -2 then moves to the next row.
		for (int i = 0; i < prices.length; i++) {
			// short, bought, then already owned
			GameScreen.money = prices[i] - 1;
			s.handleKey(-5);
			assertEquals(prices[i] - 1, GameScreen.money);
			GameScreen.money = prices[i];
			s.handleKey(-5);
			assertEquals(0, GameScreen.money);
			GameScreen.money = prices[i];
			s.handleKey(-5);
			assertEquals(prices[i], GameScreen.money);
			s.handleKey(-2);
		}
		assertTrue(GameScreen.shieldBought);
		assertEquals(3, GameScreen.thunderCount);
		assertEquals(8, Host.num(new FruitGame(), "lives"));
	}
}
