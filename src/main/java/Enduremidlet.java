import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/**
 * The MIDlet the phone starts: it shows the GameMain canvas with the sound prompt and starts the
 * frame loop.
 */
public final class Enduremidlet extends MIDlet {

	/**
	 * Set in startApp so the static exitApp can end this MIDlet; calling exitApp before that
	 * throws a NullPointerException.
	 */
	private static Enduremidlet midlet;

	protected void startApp() {
		midlet = this;
		// The canvas comes first: the GameScreen constructor already repaints it.
		GameMain canvas = new GameMain();
		GameMain.currentScreen = new GameScreen(this);
		Display.getDisplay(this).setCurrent(canvas);
		new Thread(canvas).start();
	}

	protected void pauseApp() {
	}

	protected void destroyApp(boolean unconditional) {
	}

	public static void exitApp() {
		midlet.destroyApp(true);
		midlet.notifyDestroyed();
	}
}
