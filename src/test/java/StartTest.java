/*
 * Checks the launch as the host ran it, then the menu's exit row, sending keys through the host's
 * display so they go through GameMain's key handlers to the screen on show, as on a phone.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.MIDletBridge;

// The exit ends the MIDlet and its loop, so it runs last: methods in name order.
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class StartTest {

	@BeforeClass
	public static void launch() throws Exception {
		Host.start();
	}

	@Test
	public void hostLaunchesSoundPromptThenMenuCover() throws Exception {
		assertTrue(Host.display().getCurrent() instanceof GameMain);
		assertEquals(240, GameCanvas.screenWidth);
		assertEquals(320, GameCanvas.screenHeight);
		// The launched screen is at the sound prompt, state 1; -6 there turns sound on and moves
		// to state 2.
		assertEquals(1, Host.num(Host.launched, "state"));
		GameMain.currentScreen = Host.launched;
		Host.key(-6);
		assertTrue(GameCanvas.soundOn);
		assertEquals(2, Host.num(Host.launched, "state"));
		Thread.sleep(200);
		// A rising frameTick shows the host's loop is ticking the screen.
		assertTrue(Host.num(Host.launched, "frameTick") > 0);

		GameScreen s = new GameScreen(null);
		GameMain.currentScreen = s;
		// On a new screen's prompt, -7 turns sound off, and a second -7 goes to the menu.
		Host.key(-7);
		assertFalse(GameCanvas.soundOn);
		Host.key(-7);
		assertEquals(3, Host.num(s, "state"));
		Host.key(-4);
		assertFalse(GameCanvas.coverShown);
		assertEquals(0, Host.num(s, "menuIndex"));
		Host.key(-4);
		assertEquals(1, Host.num(s, "menuIndex"));

		// A cell key holds until it is released.
		FruitGame g = new FruitGame();
		GameMain.currentScreen = g;
		Host.display().keyPressed(53);
		Thread.sleep(150);
		// A press with no release leaves pendingKey at 5; the release, through clearKey, sets it
		// to -1.
		assertEquals(5, Host.num(g, "pendingKey"));
		Host.key(53);
		assertEquals(-1, Host.num(g, "pendingKey"));
		GameMain.currentScreen = s;
	}

	@Test
	public void menuExitEntryEndsTheMidlet() throws Exception {
		GameCanvas.coverShown = false;
		GameMain.currentScreen = new GameScreen(null, (byte) 3, 6);
		assertTrue(MIDletBridge.getCurrentMIDlet() instanceof Enduremidlet);
		// Row 6 ends the MIDlet through exitApp, so the host no longer reports an Enduremidlet.
		Host.key(-5);
		assertFalse(MIDletBridge.getCurrentMIDlet() instanceof Enduremidlet);
	}
}
