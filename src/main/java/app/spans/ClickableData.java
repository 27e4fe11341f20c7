/*
 * Plain holder pairing a piece of text with a selected flag.
 */
package app.spans;

public class ClickableData {

	public String text;
	public boolean selected;
}
