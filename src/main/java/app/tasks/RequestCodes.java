/*
 * Declares two fixed int request codes, one apart.
 */
package app.tasks;

public class RequestCodes {

	public static final int CODE_FIRST = 0x1000;
	public static final int CODE_SECOND = 0x1001;
}
