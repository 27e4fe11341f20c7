/*
 * Clears per-account caches by sending commands through AppUtils for the given account id, with an
 * extra root command for POP3 accounts only.
 */
package com.elmelia;

import com.elmelia.mail.MailUtils;
import com.elmelia.utils.AppUtils;

public class Cleaner {
	public void clearCaches(String accountOuterId) {
		AppUtils.sendPocCommand(accountOuterId);
		AppUtils.postNotification(accountOuterId);

		// The POP3 check runs on the id after MailUtils.encodeText, while the commands themselves
		// receive the raw id.
		boolean isPop3 = ProtocolNames.isPop3(MailUtils.encodeText(accountOuterId));
		if (isPop3) {
			AppUtils.sendPocRoot(accountOuterId);
		}
	}
}
