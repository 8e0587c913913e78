/*
 * Static settings shared by the package, read by Canvas on every capture.
 */
package teldetec.microedition.lcdui;

/**
 * The screenshot settings: the path that the files start with and their compression level.
 */
final class ScreenshotConfig {

	static String path;

	static int compressionLevel;
}
