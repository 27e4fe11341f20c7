/*
 * Record that counts as saved once its id is no longer -1.
 */
package com.jalnetor.database.activerecord;

import com.jalnetor.database.repository.Record;

public class PersistentRecord extends Record {
	public boolean isSaved() {
		return id != -1;
	}
}
