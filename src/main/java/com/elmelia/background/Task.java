/*
 * Base for background work; scheduledTime is taken from IdGenerator.nextId() at construction.
 */
package com.elmelia.background;

import com.elmelia.IdGenerator;

public abstract class Task {

	public long scheduledTime;

	public Task() {
		scheduledTime = IdGenerator.nextId();
	}

	public abstract void execute();

}
