/*
 * Gives every test a fresh emulator. cleanStart wipes the emulator's home, then start resets the
 * wrapper's statics and launches the example game headless. await polls the display for a screen
 * of a given type, and submit fills a form and fires a command at it.
 */
package teldetec.microedition.lcdui;

import java.io.File;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

import org.junit.Before;
import org.microemu.app.Headless;

/**
 * Starts the example game in MicroEmulator with no display and a clean home.
 */
public abstract class EmulatorTest {

	static final File HOME = new File(System.getProperty("user.home"), ".microemulator");

	PasswordForm login;

	@Before
	public void cleanStart() throws Exception {
		delete(HOME);
		login = start();
	}

	static void delete(File f) {
		File[] files = f.listFiles();
		for (int i = 0; files != null && i < files.length; i++) {
			delete(files[i]);
		}
		f.delete();
	}

	/**
	 * Start the emulator and wait for the login form.
	 */
	static PasswordForm start() throws Exception {
		// The emulator runs in this JVM and shares these statics. Clearing them makes await wait
		// for the new MIDlet's display and shows that the settings are reloaded.
		MIDhack.display = null;
		Canvas.jiekey = Canvas.setkey = ScreenshotConfig.compressionLevel = 0;
		Canvas.wait = 0;
		ScreenshotConfig.path = null;
		// File-based record stores keep saved settings and passwords across start calls within one
		// test, since delete only runs before each test.
		Headless.main(new String[] { "--rms", "file", "--impl", "org.microemu.cldc.file.FileSystem",
				"--appclassloader", "system", "--propertiesjad", "src/main/jad/suite.jad", "example.ExampleGame" });
		return (PasswordForm) await(PasswordForm.class);
	}

	/**
	 * Wait until the display shows a screen of the type.
	 */
	static Displayable await(Class type) throws Exception {
		// 100 tries of 50 ms each give up after about five seconds.
		for (int i = 0; i < 100; i++) {
			if (MIDhack.display != null && type.isInstance(MIDhack.display.getCurrent())) {
				return MIDhack.display.getCurrent();
			}
			Thread.sleep(50);
		}
		throw new AssertionError("no " + type.getName() + " on the display");
	}

	/**
	 * Fill the form's fields and give it a command of the type.
	 */
	static void submit(Form form, String[] values, int commandType) {
		for (int i = 0; i < values.length; i++) {
			((TextField) form.get(i)).setString(values[i]);
		}
		((CommandListener) form).commandAction(new Command("", commandType, 1), form);
	}
}
