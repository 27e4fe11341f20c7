package browser;

import app.background.task.BackgroundTask;

/**
 * Told when a file browser background task (a listing, a thumbnail) is done.
 */
public interface BrowserListener {
	void onTaskFinished(BackgroundTask task);
}
