/*
 * Runs first when the suite starts. startApp publishes the MIDlet and its Display in static fields
 * for the other classes, loads the screenshot settings and then shows the password form. The game
 * itself only appears after that form accepts the password.
 */
package teldetec.microedition.lcdui;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/**
 * The MIDlet that a wrapped game's MIDlet extends: it asks for the password
 * before the game starts.
 */
public abstract class MIDhack extends MIDlet {

	static MIDhack midlet;

	static Display display;

	/**
	 * (non-Javadoc)
	 *
	 * @see javax.microedition.midlet.MIDlet#startApp()
	 */
	protected void startApp() {
		midlet = this;
		display = Display.getDisplay(this);
		ScreenshotSettingsForm.loadSettings();
		display.setCurrent(new PasswordForm());
	}

	/**
	 * Build the game, once the password is right.
	 */
	protected abstract void initclone();

	/**
	 * Start the game, once it is built.
	 */
	protected abstract void STARTAPP();
}
