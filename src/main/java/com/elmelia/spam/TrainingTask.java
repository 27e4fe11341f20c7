/*
 * Queued training request: message uid, target verdict defaulting to Nil, delete flag.
 */
package com.elmelia.spam;

import com.jalnetor.database.repository.SimpleRecord;

public class TrainingTask extends SimpleRecord {
	public String uid;
	public SpamVerdict targetClass = SpamVerdict.Nil;
	public boolean deleteAfterTraining;
}
