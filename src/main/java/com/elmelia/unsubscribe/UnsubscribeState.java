/*
 * Snapshot of one mailing-list row's fields, as filled by getState.
 */
package com.elmelia.unsubscribe;

import java.util.Date;

public class UnsubscribeState {
	public int status;
	public Date unsubscribeDate;
	public Exception error;
	public boolean hidden;
}
