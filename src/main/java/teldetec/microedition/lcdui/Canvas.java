package teldetec.microedition.lcdui;

/**
 * The canvas that a wrapped game's canvas extends in place of
 * javax.microedition.lcdui.Canvas.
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
}
