package com.elmelia.connectionstatus;

/**
 * Snapshot handed out by clone. The copy is shallow, so error is shared with the original.
 */
public class ConnectionInfo implements Cloneable {

	public ConnectionMode mode;
	public Exception error;

	/** Whether the status bar is shown */
	public boolean visible;

	/** Remained time before the next retry, used to show it on screen  */
	public int attempt;

	@Override
	public Object clone() {
		try {
			return super.clone();
		} catch (CloneNotSupportedException ex) {
			// Only reachable if Cloneable were removed from this class.
			throw new RuntimeException(ex);
		}
	}

}
