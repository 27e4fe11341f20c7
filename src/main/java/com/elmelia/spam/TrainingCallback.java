/*
 * Callback taking content ids and the verdict to train them toward.
 */
package com.elmelia.spam;

import java.util.List;

public interface TrainingCallback {
	void trainMessages(List<String> contentIds, SpamVerdict verdict);
}
