/*
 * Runs the wrapped action once, on the call that brings the count to exactly zero, so a count of 3
 * fires on the third run.
 */
package app.pending;

public class CountdownRunnable implements Runnable {

	private int remaining;
	private Runnable action;

	public CountdownRunnable(int remaining, Runnable action) {
		this.remaining = remaining;
		this.action = action;
	}

	@Override
	public void run() {
		remaining--;
		if (remaining == 0) {
			action.run();
		}
	}

}
