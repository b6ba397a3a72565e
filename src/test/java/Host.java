import java.lang.reflect.Field;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Starts the MIDlet once in MicroEmulator's headless host, so that every test shares the
 * Enduremidlet, GameMain and first GameScreen that the host made, and reaches their fields.
 */
final class Host {

	static GameCanvas launched;

	static synchronized void start() throws Exception {
		// Only the first caller launches; later test classes reuse the same host.
		if (launched == null) {
			// The system class loader makes the MIDlet share these classes and their statics with
			// the tests.
			Headless.main(new String[] {"--resizableDevice", "240", "320", "--appclassloader", "system", "Enduremidlet"});
			// startApp runs on the host's own thread: wait until it has shown the canvas
			for (int i = 0; i < 100 && GameMain.currentScreen == null; i++) {
				Thread.sleep(50);
			}
			for (int i = 0; i < 100 && display().getCurrent() == null; i++) {
				Thread.sleep(50);
			}
			launched = GameMain.currentScreen;
		}
	}

	// A key pressed and released through the host, then a pause for its event thread
	static void key(int code) throws Exception {
		display().keyPressed(code);
		display().keyReleased(code);
		Thread.sleep(150);
	}

	static DisplayAccess display() {
		return MIDletBridge.getMIDletAccess().getDisplayAccess();
	}

	static Object get(Object o, String name) throws Exception {
		// Finds only fields declared on the object's own class, not inherited ones.
		Field f = o.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f.get(o);
	}

	static int num(Object o, String name) throws Exception {
		return ((Number) get(o, name)).intValue();
	}

	static void set(Object o, String name, Object value) throws Exception {
		Field f = o.getClass().getDeclaredField(name);
		f.setAccessible(true);
		f.set(o, value);
	}
}
