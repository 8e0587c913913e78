/*
 * A minimal game for the wrapper: initclone builds a canvas that fills the screen dark blue and
 * draws a red rectangle, and STARTAPP shows that canvas, so initclone must run before STARTAPP.
 */
package example;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;

import teldetec.microedition.lcdui.Canvas;
import teldetec.microedition.lcdui.MIDhack;

/**
 * An example of the game that this add-on wraps.
 */
public class ExampleGame extends MIDhack {

	private Canvas canvas;

	protected void initclone() {
		canvas = new Canvas() {
			protected void paint(Graphics g) {
				g.setColor(0x000080);
				g.fillRect(0, 0, getWidth(), getHeight());
				g.setColor(0xFF0000);
				g.fillRect(10, 10, getWidth() / 2, getHeight() / 3);
			}
		};
	}

	protected void STARTAPP() {
		Display.getDisplay(this).setCurrent(canvas);
	}

	protected void pauseApp() {
	}

	protected void destroyApp(boolean unconditional) {
	}
}
