package com.elmelia.contentprovider.commons;

import com.elmelia.drafts.PriorityQueueWorker;

/**
 * Worker is started on construction, so subclasses make no start call of their own.
 */
public abstract class PipeContentProvider2<Task extends PipeTask> extends PriorityQueueWorker<Task> {

	public PipeContentProvider2() {
		start();
	}

	@Override
	abstract protected void process(Task task);
}
