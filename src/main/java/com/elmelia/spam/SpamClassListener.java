package com.elmelia.spam;

import java.util.List;

/**
 * The spam class of the given messages was set anew.
 */
public interface SpamClassListener {
	void onChanged(List<String> uids, SpamVerdict spamClass);
}
