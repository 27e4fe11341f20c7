/*
 * Synchronous render stage for a Msg that is not backed by a POP3 message.
 */
package com.elmelia.activity.messageactivity.loading;

import com.elmelia.MessageViewModel;
import com.elmelia.diag.GcTracker;
import com.elmelia.models.Msg;

public class RenderMsgTask extends RenderTask {

	private Msg _msg;

	public RenderMsgTask(Msg msg) {
		GcTracker.onCtor(this);
		_msg = msg;
	}

	@Override
	public void run() {
		displayMessage(_msg);
	}

	private void displayMessage(Msg msg) {
		// An exception stored on the Msg is reported as it is, and rendering is skipped.
		if (msg.exception != null) {
			_process.onError(msg.exception);
			return;
		}

		MessageViewModel model = doRender(msg);
		_process.onRenderComplete(msg.contentMessage, model);
	}

}
