/*
 * Render stage for a plain javax.mail Message; it renders synchronously and reports the message
 * with its model, which is null on failure.
 */
package com.elmelia.activity.messageactivity.loading;

import com.elmelia.MessageViewModel;
import com.elmelia.diag.GcTracker;

import javax.mail.Message;

public class RenderMessageTask extends RenderTask {

	private Message _message;

	public RenderMessageTask(Message message) {
		GcTracker.onCtor(this);
		_message = message;
	}

	@Override
	public void run() {
		MessageViewModel model = doRender(_message);
		_process.onRenderComplete(_message, model);
	}

}
