/*
 * Holds one embedded request's uri and write-side descriptor, plus a ProgressMonitor used as its
 * break flag. On construction it registers a CancelListener with AppUtils.getPgpService() through
 * its own event bus. A cancel event from that service then fires the flag, which the running load
 * checks.
 */
package com.elmelia.contentprovider.embedded;

import android.net.Uri;
import android.os.ParcelFileDescriptor;

import com.jalnetor.commons.utils.AndroidUtils;
import com.jalnetor.pub.commons.flags.BreakFlag;
import com.elmelia.eventing.EventBus2;
import com.elmelia.utils.AppUtils;

import progress.ProgressMonitor;

public class EmbeddedTask {
	private EventBus2 eventBus = AndroidUtils.newEventBus();
	private ProgressMonitor breakFlag = new ProgressMonitor();

	public Uri uri;
	public ParcelFileDescriptor descriptor;

	public EmbeddedTask() {
		subscribe();
	}

	private void subscribe() {
		AppUtils.getPgpService().addListener(eventBus, new CancelListener() {
			@Override
			public void onCancel() {
				cancel();
			}
		});
	}

	protected void cancel() {
		breakFlag.cancel();
	}

	public BreakFlag getBreakFlag() {
		return breakFlag;
	}
}
