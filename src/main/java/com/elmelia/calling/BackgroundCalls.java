package com.elmelia.calling;

import com.jalnetor.activity.ActivityHost;

/**
 * Runs work on an activity's UI thread on behalf of a background thread that waits for it.
 */
public class BackgroundCalls {
	public static BlockingResult newResult() {
		return new BlockingResult();
	}

	/**
	 * The task runs on the UI thread; if it throws, the result fails with that exception. The
	 * task itself settles the result otherwise.
	 */
	public static void runOnActivityWaiting(ActivityHost host, final ResultTask task, final BlockingResult result) {
		host.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {
					task.run();
				} catch (Exception e) {
					result.onError(e);
				}
			}
		});
	}

	public static Object await(BlockingResult result) throws Exception {
		return result.await();
	}
}
