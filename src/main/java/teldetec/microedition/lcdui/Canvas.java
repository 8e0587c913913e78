/*
 * Adds two keys to a game's canvas. The settings key opens ScreenshotSettingsForm. The capture key
 * paints the canvas into an off-screen image and writes it as an 8-bit RGB PNG file under
 * ScreenshotConfig.path. The keys and wait are static, so one setting holds for every canvas. A
 * capture is skipped until wait milliseconds have passed since the last one.
 */
package teldetec.microedition.lcdui;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.zip.CRC32;
import java.util.zip.Deflater;
import java.util.zip.DeflaterOutputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;
import javax.microedition.lcdui.Image;

/**
 * The canvas that a wrapped game's canvas extends in place of
 * javax.microedition.lcdui.Canvas: its settings key opens the screenshot
 * settings and its capture key saves the canvas as a PNG file.
 */
public abstract class Canvas extends javax.microedition.lcdui.Canvas {

	/**
	 * Key codes of the capture key and of the settings key.
	 */
	static int jiekey, setkey;

	/**
	 * Least interval between two screenshots, in milliseconds.
	 */
	static long wait;

	/**
	 * Time of the last screenshot.
	 */
	private static long lastShot;

	/**
	 * (non-Javadoc)
	 *
	 * @see javax.microedition.lcdui.Canvas#keyPressed(int)
	 */
	protected void keyPressed(int keyCode) {
		// The settings key is checked first, so if both keys share a code the settings form opens
		// and no screenshot is taken.
		if (keyCode == setkey) {
			new ScreenshotSettingsForm(this);
		} else if (keyCode == jiekey && System.currentTimeMillis() - lastShot >= wait) {
			// lastShot is set before writing, so a failed write still starts the interval.
			lastShot = System.currentTimeMillis();
			try {
				saveScreenshot();
			} catch (IOException e) {
			}
		}
	}

	/**
	 * Paint the canvas into an image and write it as a PNG file at the
	 * screenshot path and the first number that no file has.
	 */
	private void saveScreenshot() throws IOException {
		int width = getWidth(), height = getHeight();
		Image image = Image.createImage(width, height);
		paint(image.getGraphics());
		int[] rgb = new int[width * height];
		image.getRGB(rgb, 0, width, 0, 0, width, height);

		// each row: filter type 0, then red, green and blue of each pixel
		byte[] raw = new byte[(1 + 3 * width) * height];
		// p runs over raw. With width 2 and height 1 the bytes are 0, R, G, B, R, G, B, seven in
		// all, which matches the (1 + 3 * 2) * 1 size above.
		for (int i = 0, p = 0; i < rgb.length; i++) {
			if (i % width == 0) {
				raw[p++] = 0;
			}
			// Each cast keeps only the low 8 bits, so the alpha byte is dropped.
			raw[p++] = (byte) (rgb[i] >> 16);
			raw[p++] = (byte) (rgb[i] >> 8);
			raw[p++] = (byte) rgb[i];
		}
		ByteArrayOutputStream idat = new ByteArrayOutputStream();
		DeflaterOutputStream zip = new DeflaterOutputStream(idat, new Deflater(ScreenshotConfig.compressionLevel));
		zip.write(raw);
		// close finishes the zlib stream; without it the IDAT data would be cut short.
		zip.close();

		// width, height, bit depth 8, colour type 2 (RGB), compression, filter, interlace
		ByteArrayOutputStream ihdr = new ByteArrayOutputStream();
		DataOutputStream header = new DataOutputStream(ihdr);
		header.writeInt(width);
		header.writeInt(height);
		header.write(new byte[] { 8, 2, 0, 0, 0 });

		FileConnection file;
		// Tries path1.png, path2.png and so on, closing each one that exists; the first free one
		// stays open for writing.
		for (int i = 1;; i++) {
			file = (FileConnection) Connector.open(ScreenshotConfig.path + i + ".png");
			if (!file.exists()) {
				break;
			}
			file.close();
		}
		file.create();
		DataOutputStream out = file.openDataOutputStream();
		out.write(new byte[] { (byte) 137, 'P', 'N', 'G', '\r', '\n', 26, '\n' });
		writeChunk(out, "IHDR", ihdr.toByteArray());
		writeChunk(out, "IDAT", idat.toByteArray());
		writeChunk(out, "IEND", new byte[0]);
		out.close();
		file.close();
	}

	/**
	 * Write a PNG chunk: its length, type, data and CRC32.
	 */
	private static void writeChunk(DataOutputStream out, String type, byte[] data) throws IOException {
		// The CRC covers the type and the data but not the length. getValue's 32-bit result is
		// written as a signed int with the same bits.
		byte[] name = type.getBytes();
		CRC32 crc = new CRC32();
		crc.update(name);
		crc.update(data);
		out.writeInt(data.length);
		out.write(name);
		out.write(data);
		out.writeInt((int) crc.getValue());
	}
}
