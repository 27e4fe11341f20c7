package com.elmelia.second;

import com.jalnetor.commons.utils.TaskFactory2;
import com.elmelia.MailMessage;
import com.elmelia.channels.ServiceFacade;
import com.elmelia.channels.TaskCallback;

/**
 * Asks an account's channel to refresh one folder. done runs when the refresh task completes.
 */
public class SyncManager {

	public void requestSync(String account, String path, final Runnable done) {
		MailMessage task = TaskFactory2.refreshFolder(path);
		new ServiceFacade(account).executeWithCallback(task, new TaskCallback() {
			@Override
			public void onComplete(MailMessage task) {
				done.run();
			}
		});
	}
}
