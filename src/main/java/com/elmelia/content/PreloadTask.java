/*
 * Preloads message content for one account from the entries PartialDraftCache holds for that
 * email. execute groups the entries and loads each one through this account's ServiceFacade,
 * counting those that arrive without error. It collects the uids of messages that are gone so they
 * can be marked invalid in one call at the end. Progress goes to the listener and to
 * ContentEventListener, and a wake hold plus start/stop events bracket the run. The listener
 * receives one completion result: from execute, or a cancelled one from finish, whichever comes
 * first.
 */
package com.elmelia.content;

import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.dependency.DependencyLocator;
import com.jalnetor.commons.utils.AndroidUtils;
import com.jalnetor.commons.utils.ArrayUtils2;
import com.jalnetor.commons.utils.TaskFactory2;
import com.jalnetor.commons.utils.ThrowableUtils;
import com.elmelia.MailMessage;
import com.elmelia.ResultCollector;
import com.elmelia.SleepBlocker;
import com.elmelia.channels.ServiceFacade;
import com.elmelia.exceptions.MessageNoLongerExistsOnDevice;
import com.elmelia.exceptions.MessageNotFoundOnServerException;
import com.elmelia.models.PartialDraftCache;
import com.elmelia.partial.PartialMessageDao;
import com.elmelia.partial.PartialMessageDao.PartContent;
import com.elmelia.sync.KeySelector;
import com.elmelia.utils.AppUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.mail.MessageRemovedException;

public class PreloadTask extends QueuedTask {
	private String email;
	private PreloadListener listener;

	private PartialMessageDao partialFetcher;
	private ServiceFacade channel;
	private final SleepBlocker activityTracker;

	public PreloadTask(String email, PreloadListener listener) {
		this.email = email;
		this.listener = listener;

		partialFetcher = DependencyLocator.getInstance3(PartialMessageDao.class);
		channel = new ServiceFacade(email);
		activityTracker = DependencyLocator.getInstance3(SleepBlocker.class);
	}

	/**
	 * Each call overwrites status.error, so only the latest failure of a run is reported.
	 */
	private void handleError(TaskResult status, Exception e) {
		ThrowableUtils.breakCycles(e);
		Track.it(e);
		status.error = e;
	}

	/**
	 * Returns this account's cached entries; everything execute processes comes from this list.
	 */
	private List<PartContent> scheduleCleanup() {
		return PartialDraftCache.getFor(email).getEntries();
	}

	/**
	 * Runs the request on this account's channel and returns the collector's result; thrown
	 * exceptions reach the per-entry handler.
	 */
	private MailMessage loadMessage(String folder, String uid) throws Exception {
		MailMessage mailMessage = TaskFactory2.loadContent(folder, uid);

		ResultCollector responseCallback = new ResultCollector();
		channel.executeWithCallback(mailMessage, responseCallback);
		return responseCallback.getResult();
	}

	private void log(String format, Object... args) {
		if (Track.isDisabled("Preload")) {
			return;
		}
		Track.me("Preload", "[%s] %s", email, String.format(format, args));
	}

	/**
	 * Marks the task finished and delivers a cancelled result at once; because notifyDone clears
	 * the listener, the result execute sends later is dropped.
	 */
	@Override
	public synchronized void finish() {
		super.finish();
		notifyDone(TaskResult.cancelled());
	}

	@Override
	public void execute() {

		AppUtils.getInstance(ContentEventListener.class).onStart(email);
		activityTracker.stayAwake();
		try {
			PreloadResult status = new PreloadResult();

			List<String> uidsRemoved = new ArrayList<String>();

			try {
				List<PartContent> entries = scheduleCleanup();
				int total = AndroidUtils.sizeOf(entries);
				// Entries are grouped by contentId, and each key is then used as the folder;
				// contentIds A, A, B give groups of two and one.
				Map<String, List<PartContent>> grouped = ArrayUtils2.groupBy(entries, new KeySelector<PartContent>() {
					@Override
					public String invoke(PartContent item) {
						return item.contentId;
					}
				});

				log("To be preloaded: %s", AndroidUtils.sizeOf(entries));
				Set<String> folders = grouped.keySet();
				for (String folder : folders) {
					log("  %s: %s", folder, AndroidUtils.sizeOf(grouped.get(folder)));
				}

				// i and j both count processed entries: i drives listener progress against
				// entries.size(), j the ContentEventListener progress, starting at 0.
				int i = 0;
				int max = entries.size();
				int j = 0;
				Set<String> foldersx = grouped.keySet();
				for (String folder : foldersx) {
					List<PartContent> list = grouped.get(folder);
					for (PartContent row : list) {
						String uid = row.charset;

						if (isFinished()) {
							log("status.isCancelled = true");
							status.cancelled = true;
							break;
						}

						try {
							MailMessage mailMessage = loadMessage(folder, uid);

							// Missing-on-server and removed messages are queued for invalidation,
							// no-longer-on-device is skipped, other errors release the message;
							// none count as preloaded.
							if (mailMessage.error != null) {
								Exception e = mailMessage.error;

								if (e instanceof MessageNotFoundOnServerException) {
									uidsRemoved.add(uid);
								} else if (e instanceof MessageRemovedException) {
									uidsRemoved.add(uid);
								} else if (e instanceof MessageNoLongerExistsOnDevice) {
									// ignored
								} else {
									mailMessage.release();
								}
							} else {
								status.preloadedCount++;
							}
						} catch (Exception e) {
							// A failing entry is recorded and the loop moves on to the next one.
							handleError(status, e);
						}

						notifyProgress(i++, max);
						log("  preloaded %s of %s", j, total);
						AppUtils.getInstance(ContentEventListener.class).onProgress(email, j, total);

						j++;
					}
				}

				notifyProgress(max, max);
			} catch (Exception e) {
				handleError(status, e);
			}

			// Kept in its own try so invalidation still runs after a failure or cancellation,
			// using the uids gathered so far.
			try {
				if (uidsRemoved.size() != 0) {
					partialFetcher.markInvalidForEmail(email, uidsRemoved);
				}
			} catch (Exception e) {
				handleError(status, e);
			}

			log("Task completed, _canceled = %s", isFinished());
			log("Task completed, status.isCancelled = %s", status.cancelled);

			notifyDone(status);
		} finally {
			activityTracker.allowSleep();
			AppUtils.getInstance(ContentEventListener.class).onStop(email);
		}
	}

	/**
	 * The listener is taken and cleared under the lock, so onComplete fires at most once and
	 * outside the lock.
	 */
	void notifyDone(TaskResult status) {
		PreloadListener target;
		synchronized (this) {
			target = listener;
			listener = null;
		}
		if (target == null) {
			return;
		}

		target.onComplete(status);
	}

	/**
	 * Does nothing once a completion has been delivered, since the listener is then null.
	 */
	void notifyProgress(int i, int max) {
		PreloadListener target = listener;
		if (target == null) {
			return;
		}

		target.onProgress(i, max);
	}
}
