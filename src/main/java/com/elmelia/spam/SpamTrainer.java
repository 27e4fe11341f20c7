/*
 * Runs queued spam-filter training on a WakeupLoop. train saves one TrainingTask per content id
 * inside a repository transaction, then wakes the loop, whose work is processTasks. processTasks
 * loads a batch of tasks and fetches the matching message records and content by uid. It trains
 * each one through SpamClassifier.trainFromTask and, when the task asks, deletes the message along
 * with its index and cache data.
 */
package com.elmelia.spam;

import com.jalnetor.commons.dependency.DependencyLocator;
import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.utils.AndroidUtils;
import com.elmelia.ContactMapper;
import com.elmelia.content.IndexAndCacheCleaner;
import com.elmelia.drafts.WakeupLoop;
import com.elmelia.exceptions.CanNotOpenDatabaseException;
import com.elmelia.partial.PartialMessage;
import com.elmelia.partial.PartialMessageDao;
import com.elmelia.poc.MessageRecord;
import com.elmelia.poc.OfflineMailboxMessageRepository;
import com.elmelia.utils.AppUtils;

import java.util.List;
import java.util.Map;

public class SpamTrainer {
	private TrainingTaskRepository trainingStore = DependencyLocator.getInstance3(TrainingTaskRepository.class);
	private IndexAndCacheCleaner contentStore = DependencyLocator.getInstance3(IndexAndCacheCleaner.class);
	private OfflineMailboxMessageRepository pocStore = AppUtils.getPocManager();
	private PartialMessageDao partialStore = AppUtils.getPartialHelper();

	private WakeupLoop listener = new WakeupLoop() {
		@Override
		public void doWork() {
			processTasks();
		}
	};

	/**
	 * Removes the index and cache data for the message id, then deletes its record.
	 */
	private void trainMessage(MessageRecord r, PartialMessage message) {
		contentStore.deleteIndexAndCacheData(AndroidUtils.listOfArray(new String[] { "" + r.id }));
		pocStore.deleteEntity(r);
	}

	private static final int BATCH_SIZE = 50;

	private List<TrainingTask> loadTasks() {
		return trainingStore.findAllLimit(BATCH_SIZE);
	}

	private void enqueue(Runnable action) {
		trainingStore.runInTransaction(action);
	}

	private void notifyTrained() {
		listener.wakeUp();
	}

	/**
	 * Each call handles one batch of at most 50 tasks; with 120 queued, 70 wait for a later
	 * wake-up. The finally deletes every task, including those whose message or content is gone or
	 * whose training throws, so none is retried. A database that can't be opened is logged and
	 * ends the call.
	 */
	protected void processTasks() {
		try {
			List<TrainingTask> tasks = loadTasks();

			List<String> ids = AndroidUtils.newArrayList();
			for (TrainingTask task : tasks) {
				ids.add(task.uid);
			}

			Map<String, MessageRecord> messages = AppUtils.indexBy2(pocStore.findByIds(ids), ContactMapper.pocIdText);
			Map<String, PartialMessage> contents = AppUtils.indexBy2(partialStore.findByUids(ids), ContactMapper.partialText);

			for (TrainingTask task : tasks) {
				try {
					MessageRecord r = messages.get(task.uid);
					PartialMessage content = contents.get(task.uid);

					if (r == null || content == null) {
						Track.me("Warning", "Training failed. Message or content is gone: %s", task.uid);
						continue;
					}

					SpamClassifier.trainFromTask(task, content, r);

					if (task.deleteAfterTraining) {
						trainMessage(r, content);
					}
				} finally {
					trainingStore.deleteEntity(task);
				}
			}
		} catch (CanNotOpenDatabaseException cause) {
			Track.it(cause);
		}
	}

	public void train(final List<String> contentIds, final SpamVerdict verdict, final boolean deleteAfterTraining) {
		enqueue(new Runnable() {
			@Override
			public void run() {
				for (String uid : contentIds) {
					TrainingTask task = new TrainingTask();
					task.uid = uid;
					task.targetClass = verdict;
					task.deleteAfterTraining = deleteAfterTraining;
					trainingStore.save(task);
				}
			}
		});
		notifyTrained();
	}

	public void refresh() {
		listener.start();
	}
}
