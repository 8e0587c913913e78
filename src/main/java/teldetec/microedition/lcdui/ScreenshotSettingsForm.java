/*
 * Edits and persists screenshot settings held in static fields of Canvas and ScreenshotConfig.
 * loadSettings fills those fields from record 1 of a store, or from application properties when no
 * record can be read. The constructor shows the current values and makes itself current.
 * commandAction writes the values back as a 13-byte header followed by the UTF-8 path, then shows
 * the canvas again; HELP instead toggles full-screen mode.
 */
package teldetec.microedition.lcdui;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;
import javax.microedition.rms.RecordStore;

/**
 * Form for editing the screenshot settings.
 */
final class ScreenshotSettingsForm extends Form implements CommandListener {

	private TextField pathField, captureKeyField, setKeyField,compressionField, waitField;

	private Canvas canvas;

	/**
	 * Static so each HELP flips the previous state across instances, starting from false.
	 */
	private static boolean fullScreen;

	ScreenshotSettingsForm(Canvas canvas) {
		super("Đạt ảnh chụp màn hình");

		pathField = new TextField(
				"Lưu đường dẫn và file gốc:",
				ScreenshotConfig.path,
				4096,
				TextField.ANY);
		append(pathField);
		captureKeyField = new TextField("Phím chụp:", String.valueOf(Canvas.jiekey), 20, TextField.NUMERIC);
		append(captureKeyField);
		setKeyField = new TextField("Đặt phím cài đặt:", String.valueOf(Canvas.setkey), 20, TextField.NUMERIC);
		append(setKeyField);
		waitField = new TextField("Khoảng:", String.valueOf(Canvas.wait), 10, TextField.NUMERIC);
		append(waitField);
		// A maximum size of one character limits the level to a single digit, so it fits the one
		// byte at offset 12.
		compressionField = new TextField(
				"Mức độ nén:",
				String.valueOf(ScreenshotConfig.compressionLevel),
				1,
				TextField.NUMERIC);
		append(compressionField);

		addCommand(new Command("Lưu", Command.OK, 1));
		addCommand(new Command("Cancel", Command.CANCEL, 1));
		addCommand(new Command("Chuyển toàn màn hình", Command.HELP, 1));

		setCommandListener(this);

		this.canvas = canvas;

		MIDhack.display.setCurrent(this);
	}

	/**
	 * Load the saved screenshot settings, falling back to the application properties.
	 */
	public static void loadSettings() {

		try {
			// get the record store
			RecordStore rs = RecordStore.openRecordStore("agrj_jie", false);

			// Layout: bytes 0–3 capture key, 4–7 set key, 8–11 wait, each big-endian, byte 12
			// compression level, then the UTF-8 path. Opening with create false makes a missing
			// store throw into the fallback.
			byte[] buffer = rs.getRecord(1);
			Canvas.jiekey = readInt(buffer, 0);
			Canvas.setkey = readInt(buffer, 4);
			Canvas.wait = readInt(buffer, 8);
			ScreenshotConfig.compressionLevel = buffer[12];
			ScreenshotConfig.path = new String(buffer, 13, buffer.length - 13, "utf-8");

			rs.closeRecordStore();
		} catch (Throwable t) {

			try {
				ScreenshotConfig.compressionLevel = 1;
				Canvas.jiekey = Integer.parseInt(MIDhack.midlet.getAppProperty("jiejie"));
				Canvas.setkey = Integer.parseInt(MIDhack.midlet.getAppProperty("jieset"));
				Canvas.wait = Integer.parseInt(MIDhack.midlet.getAppProperty("jietime"));
				// MIDlet-1 is cut at its first comma, so "Game, /icon.png, Main" yields jiedir +
				// "Game" + "Screenshot_".
				String jar = MIDhack.midlet.getAppProperty("MIDlet-1");
				ScreenshotConfig.path = MIDhack.midlet.getAppProperty("jiedir")
						+ jar.substring(0, jar.indexOf(',')) + "Screenshot_";
			} catch (Throwable t1) {
			}
		}
	}

	/**
	 * Write an int value at the position of buffer.
	 */
	private static void writeInt(int v, byte[] buffer, int pos) {

		buffer[pos++] = (byte) (v >> 24);
		buffer[pos++] = (byte) (v >> 16);
		buffer[pos++] = (byte) (v >> 8);
		buffer[pos] = (byte) v;
	}

	/**
	 * Read an int value from the position of buffer.
	 */
	private static int readInt(byte[] buffer, int pos) {

		// Masking each byte with 0xFF stops sign extension, so bytes 0x00 0x00 0x01 0x2C read back
		// as 300.
		return (buffer[pos++] & 0xFF) << 24 |
				(buffer[pos++] & 0xFF) << 16 |
				(buffer[pos++] & 0xFF) << 8 |
				buffer[pos] & 0xFF;
	}

	/**
	 * A field's number, or the old value if it holds none.
	 */
	private static int readNumber(TextField field, long old) {

		try {
			// An empty or non-numeric entry such as "" throws, and the old value is kept.
			return Integer.parseInt(field.getString());
		} catch (NumberFormatException e) {
			return (int) old;
		}
	}

	/**
	 * (non-Javadoc)
	 *
	 * @see javax.microedition.lcdui.CommandListener#commandAction(javax.microedition.lcdui.Command,
	 * javax.microedition.lcdui.Displayable)
	 */
	public final void commandAction(Command c, Displayable d) {

		switch (c.getCommandType()) {
			case Command.OK:
				Canvas.jiekey = readNumber(captureKeyField, Canvas.jiekey);
				Canvas.setkey = readNumber(setKeyField, Canvas.setkey);

				ScreenshotConfig.path = pathField.getString();

				try {
					// get the record store
					RecordStore rs = RecordStore.openRecordStore("agrj_jie", true);

					byte[] path = pathField.getString().getBytes("utf-8");

					// A path of 5 UTF-8 bytes gives an 18-byte record.
					byte[] buffer = new byte[13 + path.length];

					// set values
					System.arraycopy(path, 0, buffer, 13, path.length);

					writeInt(Canvas.jiekey, buffer, 0);
					writeInt(Canvas.setkey, buffer, 4);
					// Unlike the keys and path, which are updated before the store opens, wait and
					// compression are parsed inside the try, so a failure opening the store leaves
					// them unchanged.
					writeInt((int) (Canvas.wait = readNumber(waitField, Canvas.wait)), buffer, 8);
					buffer[12] = (byte)
							(ScreenshotConfig.compressionLevel =
									readNumber(compressionField, ScreenshotConfig.compressionLevel));

					// add or update
					if (rs.getNumRecords() > 0) {
						rs.setRecord(1, buffer, 0, buffer.length);
					} else {
						rs.addRecord(buffer, 0, buffer.length);
					}
					rs.closeRecordStore();
				} catch (Throwable t) {
				}
				break;

			case Command.HELP:
				canvas.setFullScreenMode(fullScreen = !fullScreen);
				break;
			default:
				break;
		}
		// Runs after every command, including HELP and CANCEL, before the canvas is shown again.
		pathField = null;
		captureKeyField = null;
		setKeyField = null;
		compressionField = null;

		MIDhack.display.setCurrent(canvas);
	}
}
