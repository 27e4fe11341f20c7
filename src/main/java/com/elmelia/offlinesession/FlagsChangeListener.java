/*
 * Callback giving one flag's new value for uids in an account's folder.
 */
package com.elmelia.offlinesession;

import javax.mail.Flags;

public interface FlagsChangeListener {
	void onFlagsChanged(String account, String folder, String[] uids, Flags.Flag flag, boolean value);
}
