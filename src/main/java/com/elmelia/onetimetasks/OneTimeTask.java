/*
 * A one-time task row: its id, its type, which is compared against the OneTimeTaskType constants,
 * and whether it has already run.
 */
package com.elmelia.onetimetasks;

public class OneTimeTask {
	public int id;
	public int type;
	public boolean done;
}
