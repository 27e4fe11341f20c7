/*
 * Creates the render and display stages for LoadingProcess, holding the view, activity and event
 * bus those stages need.
 */
package com.elmelia.activity.messageactivity.loading;

import com.elmelia.ActivityEventBus;
import com.elmelia.MessageViewModel;
import com.elmelia.activity.messageactivity.IMessageActivity;
import com.elmelia.activity.messageactivity.IMessageActivityView;
import com.elmelia.diag.GcTracker;
import com.elmelia.models.Msg;
import com.sun.mail.pop3.POP3Message;

import javax.mail.Message;

public class LoadingTaskFactory {
	private IMessageActivityView _view;
	private IMessageActivity _activity;
	private ActivityEventBus _bus;

	public LoadingTaskFactory(IMessageActivity activity, IMessageActivityView view, ActivityEventBus bus) {
		GcTracker.onCtor(this);
		_view = view;
		_activity = activity;
		_bus = bus;
	}

	/**
	 * Chooses by runtime type: a Msg whose content is a POP3Message gets the background
	 * RenderPop3MsgTask, any other Msg gets RenderMsgTask, and a javax.mail Message gets
	 * RenderMessageTask. Anything else, null included since instanceof is false for null, throws a
	 * RuntimeException.
	 */
	public LoadingTask createRenderTask(Object aMessage) {
		final LoadingTask task;
		if (aMessage instanceof Msg) {
			Msg msg = (Msg) aMessage;
			if (isPop3Message(msg)) {
				task = new RenderPop3MsgTask(msg, _bus);
			} else {
				task = new RenderMsgTask(msg);
			}
		} else if (aMessage instanceof Message) {
			task = new RenderMessageTask((Message) aMessage);
		} else {
			throw new RuntimeException("Unexpected message type.");
		}
		return task;
	}

	private boolean isPop3Message(Msg msg) {
		return msg.contentMessage instanceof POP3Message;
	}

	public LoadingTask createDisplayTask(MessageViewModel model) {
		return new DisplayTask(model, _activity, _view);
	}

}
