/*
 * Progress callback: mode is one of the four integer constants, and the parameter's type depends
 * on the caller.
 */
package app.callbacks2;

public interface ProgressListener {
	public static int MODE_NONE = 0;
	public static int MODE_SINGLE = 1;
	public static int MODE_BATCH = 2;
	public static int MODE_CANCELLED = 3;

	void onChange(int mode, Object parameter);
}
