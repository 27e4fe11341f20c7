/*
 * Runs queued tasks on a background thread, each batch inside one database transaction. schedule
 * adds tasks to a priority queue ordered by scheduledTime, and start launches a thread that loops
 * in processQueue. Each pass waits for a task, then drains the rest of the queue into the same
 * transaction. If any task throws, the transaction is ended without success and the tasks that
 * already ran are put back in the queue.
 */
package com.elmelia.background;

import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.threading.ThreadUtils;
import com.jalnetor.commons.utils.Compare;
import com.google.inject.Inject;
import com.elmelia.database.DatabaseManager;
import com.elmelia.database.SqlDatabase;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.PriorityBlockingQueue;

public class TaskScheduler {

	private BlockingQueue<Task> queue;
	private SqlDatabase database;

	@Inject
	public TaskScheduler(DatabaseManager databaseManager) {
		// Tasks come out smallest scheduledTime first; 100 is only the initial capacity, not a
		// limit.
		queue = new PriorityBlockingQueue<Task>(100, new Comparator<Task>() {
			@Override
			public int compare(Task lhs, Task rhs) {
				return Compare.compareLongsNatural(lhs.scheduledTime, rhs.scheduledTime);
			}

		});
		if (databaseManager != null) {
			database = databaseManager.getMainDatabase();
		}
	}

	public synchronized void schedule(Task task) {
		Track.it("task scheduled", "Background");
		queue.add(task);
	}

	protected void processQueue() {
		Track.it("started", "Background");

		while(true) {
			try {
				// Tasks scheduled during this pause join the batch through the poll calls below.
				Thread.sleep(1000);

				// take blocks until a task exists; poll below never blocks and returns null once
				// the queue is empty, which ends the batch.
				Task task = queue.take();
				{
					Track.it("Start tasks", "Background");
				}
				int count = 0;
				List<Task> executed = new ArrayList<Task>();
				boolean committed = false;
				database.beginTransaction();
				try {
					// Run every queued task inside a single transaction
					do {
						task.execute();
						executed.add(task);
						count++;
						task = queue.poll();
					} while (task != null);

					// If any task throws, this is skipped and endTransaction rolls back the whole
					// batch. Tasks still queued, and the tasks of this batch that completed, run in a
					// later batch.
					database.setTransactionSuccessful();
					committed = true;
				} finally {
					database.endTransaction();
					if (!committed) {
						// Only tasks whose execute returned are in executed, so the task that
						// threw is not put back.
						queue.addAll(executed);
					}


					Track.me("Background", "Tasks completed: %s", count);
				}
			} catch (Exception e) {
				Track.it("error", "Background");
				Track.it(e);
			}
		}

	}

	public void start() {
		ThreadUtils.startThreadFor(getClass(), new Runnable() {

			@Override
			public void run() {
				processQueue();
			}

		});
	}

}
