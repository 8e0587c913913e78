/*
 * Gates startup behind a password kept as record 1 of a record store. The constructor builds three
 * masked fields and loads the stored password, seeding the store with a default on first run.
 * commandAction checks the old-password field against it. A non-empty new password must equal the
 * confirmation before it is written over record 1, and the MIDlet is then started through
 * MIDhack.midlet.
 */
package teldetec.microedition.lcdui;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;
import javax.microedition.rms.RecordStore;

final class PasswordForm extends Form implements CommandListener {

	/**
	 * Text field to hold old passsword.
	 */
	private TextField oldPasswordField;

	/**
	 * Text field to hold new passsword.
	 */
	private TextField newPasswordField;

	/**
	 * Text field to hold confirmed passsword.
	 */
	private TextField confirmPasswordField;

	/**
	 * Stored password.
	 */
	private String storedPassword;

	PasswordForm() {
		super("Đăng nhập:");

		oldPasswordField = new TextField("Mật khẩu cũ:", null, 100, TextField.PASSWORD);
		append(oldPasswordField);
		newPasswordField = new TextField("Mật khẩu mới:", null, 100, TextField.PASSWORD);
		append(newPasswordField);
		confirmPasswordField = new TextField("Xác nhận mật khẩu:", null, 100, TextField.PASSWORD);
		append(confirmPasswordField);

		addCommand(new Command("Đồng ý", Command.OK, 2));
		addCommand(new Command("Thoát", Command.EXIT, 2));

		setCommandListener(this);

		try {
			// get the record store
			RecordStore rs = RecordStore.openRecordStore("devuser_rms_key", true);

			// An empty store means first run, so the default is written as record 1. Later runs
			// read that record, which is the one commandAction overwrites.
			if (rs.getNumRecords() > 0) {
				storedPassword = new String(rs.getRecord(1), "utf-8");
			} else {
				storedPassword = "devuser";
				byte[] defaultBytes = storedPassword.getBytes();
				rs.addRecord(defaultBytes, 0, defaultBytes.length);
			}
			rs.closeRecordStore();
		} catch (Exception e) {
			storedPassword = "devuser";
		}
	}

	/**
	 * (non-Javadoc)
	 *
	 * @see javax.microedition.lcdui.CommandListener#commandAction(javax.microedition.lcdui.Command,
	 * javax.microedition.lcdui.Displayable)
	 */
	public final void commandAction(Command c, Displayable d) {
		// find command
		if (c.getCommandType() == Command.EXIT) {
			MIDhack.midlet.notifyDestroyed();
			return;
		}

		// The old password is checked on every OK, even when no new one is given. A mismatch shows
		// an alert and returns to this form.
		if (!oldPasswordField.getString().equals(storedPassword)) {
			MIDhack.display.setCurrent(new Alert("Mật khẩu không đúng"), this);
			return;
		}

		String newPassword = newPasswordField.getString();

		// new password
		if (newPassword.length() > 0) {
			if (!newPassword.equals(confirmPasswordField.getString())) {
				MIDhack.display.setCurrent(new Alert("Mật khẩu xác nhận không khớp:"), this);
				return;
			}

			try {
				// get the record store
				RecordStore rs = RecordStore.openRecordStore("devuser_rms_key", true);
				byte buffer[] = newPassword.getBytes("utf-8");
				rs.setRecord(1, buffer, 0, buffer.length);
				rs.closeRecordStore();
			} catch (Exception e) {
			}
		}
		removeCommand(c);
		MIDhack.midlet.initclone();
		MIDhack.midlet.STARTAPP();
	}
}
