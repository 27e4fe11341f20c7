/*
 * Abstract PriorityQueueWorker for PipeTask subtypes that calls start() as soon as it is
 * constructed; subclasses define process.
 */
package com.elmelia.contentprovider.commons;

import com.elmelia.drafts.PriorityQueueWorker;

public abstract class PipeTaskWorker<Task extends PipeTask> extends PriorityQueueWorker<Task> {

	public PipeTaskWorker() {
		start();
	}

	@Override
	abstract protected void process(Task task);
}
