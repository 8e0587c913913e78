/*
 * Checks the login form shown at start. A wrong password brings an alert and keeps the form. A
 * changed and confirmed password replaces the old one across restarts, an unconfirmed one is not
 * saved, and EXIT destroys the MIDlet.
 */
package teldetec.microedition.lcdui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Command;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class PasswordFormTest extends EmulatorTest {

	@Test
	public void startShowsLoginAndLoadsSettings() throws Exception {
		assertEquals("Đăng nhập:", login.getTitle());
		assertEquals(3, login.size());
		// A capture key of 35 shows that the settings were loaded before login.
		assertEquals(35, Canvas.jiekey);
	}

	@Test
	public void wrongPasswordAlertsAndFormStays() throws Exception {
		submit(login, new String[] { "wrong" }, Command.OK);
		assertEquals("Mật khẩu không đúng", ((Alert) await(Alert.class)).getTitle());
		submit(login, new String[] { "devuser" }, Command.OK);
		await(Canvas.class);
	}

	@Test
	public void changedPasswordIsKeptAcrossRestart() throws Exception {
		// The fields are the current password, the new password and its confirmation; leaving both
		// new fields empty keeps the current password.
		submit(login, new String[] { "devuser", "new", "new" }, Command.OK);
		await(Canvas.class);
		submit(start(), new String[] { "devuser", "", "" }, Command.OK);
		await(Alert.class);
		submit(start(), new String[] { "new", "", "" }, Command.OK);
		await(Canvas.class);
	}

	@Test
	public void unconfirmedPasswordIsNotSaved() throws Exception {
		submit(login, new String[] { "devuser", "new", "other" }, Command.OK);
		assertEquals("Mật khẩu xác nhận không khớp:", ((Alert) await(Alert.class)).getTitle());
		submit(start(), new String[] { "devuser", "", "" }, Command.OK);
		await(Canvas.class);
	}

	@Test
	public void exitDestroysMidlet() throws Exception {
		assertNotNull(MIDletBridge.getMIDletContext(MIDhack.midlet));
		submit(login, new String[0], Command.EXIT);
		// A null context means the emulator no longer runs the MIDlet.
		assertNull(MIDletBridge.getMIDletContext(MIDhack.midlet));
	}
}
