import java.io.IOException;
import java.util.Hashtable;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;

/**
 * Base of the two screens. GameMain ticks the screen on show, paints it through render and hands
 * it the keys; the statics here are shared by both screens.
 */
public abstract class GameCanvas {

	// Set from the GameMain canvas: 240x320 on the target phones
	public static int screenWidth;
	public static int screenHeight;

	// Rows of the "caidan" strip, one per menu entry 0 to 6
	public static int menuCount = 7;

	public static boolean soundOn;
	public static boolean coverShown;
	public static boolean urlBusy;
	public static int scrollY;
	public static String startTag;

	// Images by name, so that the many look-ups per frame do not load them again
	private static Hashtable images = new Hashtable();

	private static Player player;

	public abstract void render(Graphics g);

	public abstract void tick();

	public abstract void handleKey(int keyCode);

	public void clearKey() {
	}

	public static Image loadImage(String name) {
		Image img = (Image) images.get(name);
		if (img == null) {
			try {
				// A missing image is not cached and null is returned, so every later call tries
				// the load again.
				img = Image.createImage("/" + name + ".png");
				images.put(name, img);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return img;
	}

	public static void cleanUp() {
		images.clear();
	}

	/**
	 * Draws the w x h region of img that starts at srcX, srcY to x, y. The clip keeps the rest of
	 * the image off the screen, so a region beyond a small image draws nothing.
	 */
	public static void drawRegion(Image img, int srcX, int srcY, int x, int y, int w, int h, Graphics g) {
		g.setClip(x, y, w, h);
		g.drawImage(img, x - srcX, y - srcY, 0);
		// Resets to the whole screen, not to any clip the caller had set before.
		g.setClip(0, 0, screenWidth, screenHeight);
	}

	// Digit d of the value is cut from the strip at d * w.
	public static void drawNumber(Graphics g, int value, int x, int y, int w, int h, Image digits) {
		String s = String.valueOf(value);
		for (int i = 0; i < s.length(); i++) {
			// For 205 with w 10 the strip is cut at 20, 0 and 50, drawn at x, x + 10 and x + 20.
			drawRegion(digits, (s.charAt(i) - '0') * w, 0, x + i * w, y, w, h, g);
		}
	}

	// One frame of a vertical strip of equal frames
	public static void drawFrame(Image img, int frame, int x, int y, int w, int h, int frames, Graphics g) {
		// The modulo lets a running counter cycle: frame 7 of 4 frames draws frame 3, cut at 3 *
		// h.
		drawRegion(img, 0, frame % frames * h, x, y, w, h, g);
	}

	public static void playSound(String name) {
		// Only one player exists at a time: a new sound closes the one still playing.
		releaseMedia();
		try {
			player = Manager.createPlayer(GameCanvas.class.getResourceAsStream("/" + name + ".wav"), "audio/x-wav");
			player.start();
		} catch (Exception e) {
			// Also what the host's player throws on a machine with no audio device
			e.printStackTrace();
		}
	}

	// Stops the playing sound once soundOn is off.
	public static void toggleSound() {
		// The player is only stopped here; the next playSound or releaseMedia closes it.
		if (!soundOn && player != null) {
			try {
				player.stop();
			} catch (MediaException e) {
				e.printStackTrace();
			}
		}
	}

	public static void releaseMedia() {
		if (player != null) {
			player.close();
			// Nulled so that a second call does nothing.
			player = null;
		}
	}

	// A fresh start: the menu first shows the "press any key" cover.
	public static void resetCanvas() {
		coverShown = true;
		scrollY = 0;
	}

	public static void refresh() {
		// Needs the GameMain constructor to have run first.
		GameMain.canvas.repaint();
	}
}
