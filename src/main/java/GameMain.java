import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * The one full-screen canvas. Its loop ticks the screen on show and repaints it every frameDelay
 * ms; paint and the keys are handed on to that screen.
 */
public final class GameMain extends Canvas implements Runnable {

	public static GameCanvas currentScreen;

	// 40 ms a frame; the ice fruit doubles it to 80 while it lasts
	public static int frameDelay = 40;

	static GameMain canvas;

	public GameMain() {
		setFullScreenMode(true);
		GameCanvas.screenWidth = getWidth();
		GameCanvas.screenHeight = getHeight();
		// Kept so GameCanvas.refresh can repaint from anywhere.
		canvas = this;
	}

	public void run() {
		while (true) {
			currentScreen.tick();
			repaint();
			// Waits until paint has run, so the next tick never overlaps this frame's render.
			serviceRepaints();
			try {
				// Read each frame, so a change takes effect on the next one.
				Thread.sleep(frameDelay);
			} catch (InterruptedException e) {
			}
		}
	}

	protected void paint(Graphics g) {
		currentScreen.render(g);
	}

	protected void keyPressed(int keyCode) {
		currentScreen.handleKey(keyCode);
	}

	protected void keyReleased(int keyCode) {
		currentScreen.clearKey();
	}
}
