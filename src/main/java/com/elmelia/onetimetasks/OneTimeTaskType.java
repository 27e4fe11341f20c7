/*
 * Integer codes for the kinds of one-time task that OneTimeTasks.runPendingTasks knows how to run.
 */
package com.elmelia.onetimetasks;

public class OneTimeTaskType {
    public static final int NOTIFICATION_RULE = 1;
	public static final int FOLDER_TASK = 2;
}
