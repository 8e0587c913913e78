/*
 * Drives the wrapper's canvas in the headless emulator. Each test logs in and waits for the game
 * canvas. It then presses the canvas keys or fills the settings form, and checks the static
 * settings, the display and the PNG files written.
 */
package teldetec.microedition.lcdui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

import org.junit.Before;
import org.junit.Test;

public class CanvasTest extends EmulatorTest {

	private Canvas canvas;

	@Before
	public void logIn() throws Exception {
		submit(login, new String[] { "devuser" }, Command.OK);
		canvas = (Canvas) await(Canvas.class);
	}

	private Form openSettings() throws Exception {
		canvas.keyPressed(Canvas.setkey);
		return (Form) await(ScreenshotSettingsForm.class);
	}

	@Test
	public void settingsKeyShowsSettingsFromJar() throws Exception {
		Form form = openSettings();
		assertEquals("Đạt ảnh chụp màn hình", form.getTitle());
		// The field order is path, capture key, settings key, wait in milliseconds and compression
		// level, holding the values a clean start loads.
		String[] expected = { "file:///e/ExampleScreenshot_", "35", "42", "1000", "1" };
		for (int i = 0; i < expected.length; i++) {
			assertEquals(expected[i], ((TextField) form.get(i)).getString());
		}
	}

	@Test
	public void savedSettingsAreUsedAndLoadedAfterRestart() throws Exception {
		submit(openSettings(), new String[] { "file:///e/x_", "50", "51", "5", "9" }, Command.OK);
		assertEquals(50, Canvas.jiekey);
		// start resets every static first, so the checks below hold only if the saved values are
		// read back from storage.
		start();
		assertEquals(50, Canvas.jiekey);
		assertEquals(5, Canvas.wait);
		assertEquals(9, ScreenshotConfig.compressionLevel);
		assertEquals("file:///e/x_", ScreenshotConfig.path);
	}

	@Test
	public void cancelChangesNothing() throws Exception {
		submit(openSettings(), new String[] { "file:///e/x_", "50" }, Command.CANCEL);
		// Cancel returns to the same canvas object, not a new one.
		assertEquals(canvas, await(Canvas.class));
		assertEquals(35, Canvas.jiekey);
	}

	@Test
	public void emptyKeyKeepsOldKey() throws Exception {
		submit(openSettings(), new String[] { "file:///e/x_", "" }, Command.OK);
		assertEquals(canvas, await(Canvas.class));
		assertEquals(35, Canvas.jiekey);
	}

	@Test
	public void fullScreenToggles() throws Exception {
		int height = canvas.getHeight();
		// HELP toggles full screen, which gives the canvas more height; a second HELP restores the
		// old height.
		submit(openSettings(), new String[0], Command.HELP);
		assertTrue(canvas.getHeight() > height);
		submit(openSettings(), new String[0], Command.HELP);
		assertEquals(height, canvas.getHeight());
	}

	@Test
	public void captureKeyWritesPngOncePerInterval() throws Exception {
		File dir = new File(HOME, "filesystem/e");
		canvas.keyPressed(Canvas.jiekey);
		// The second press falls inside the 1000 ms wait, so only one file is written.
		canvas.keyPressed(Canvas.jiekey);
		File first = new File(dir, "ExampleScreenshot_1.png");
		BufferedImage image = ImageIO.read(first);
		int w = canvas.getWidth(), h = canvas.getHeight();
		assertEquals(w, image.getWidth());
		assertEquals(h, image.getHeight());
		// The point (15, 15) lies in the red rectangle the example game draws from (10, 10); the
		// mask drops alpha.
		assertEquals(0xFF0000, image.getRGB(15, 15) & 0xFFFFFF);
		assertFalse(new File(dir, "ExampleScreenshot_2.png").exists());

		Thread.sleep(Canvas.wait);
		// Level 0 stores the data uncompressed, so the second file is larger yet decodes to the
		// same pixels.
		ScreenshotConfig.compressionLevel = 0;
		canvas.keyPressed(Canvas.jiekey);
		// This file is numbered 2 because file 1 already exists.
		File second = new File(dir, "ExampleScreenshot_2.png");
		assertTrue(second.length() > first.length());
		assertArrayEquals(image.getRGB(0, 0, w, h, null, 0, w),
				ImageIO.read(second).getRGB(0, 0, w, h, null, 0, w));
	}
}
