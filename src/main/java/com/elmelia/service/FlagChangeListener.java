/*
 * Receives a flag change after LocalSession.updateFlag2 has stored it: the folder path, the uids,
 * the flag and its new value.
 */
package com.elmelia.service;

import javax.mail.Flags;

public interface FlagChangeListener {
	void onFlagsUpdated(String path, String[] uids, Flags.Flag flag, boolean value);
}
