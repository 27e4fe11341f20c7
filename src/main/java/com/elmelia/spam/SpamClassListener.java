package com.elmelia.spam;

import java.util.List;

/**
 * The spam class of the given messages was set anew (Spam or Not spam); it is the TrainingCallback
 * the spam actions fire once the action completes.
 */
public interface SpamClassListener extends TrainingCallback {
	void onChanged(List<String> uids, SpamVerdict spamClass);

	@Override
	default void trainMessages(List<String> contentIds, SpamVerdict verdict) {
		onChanged(contentIds, verdict);
	}
}
