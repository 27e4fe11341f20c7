/*
 * Plain holder for a single free-text description.
 */
package app.dav;

public class ResponseDescription {
	public String text;
}
