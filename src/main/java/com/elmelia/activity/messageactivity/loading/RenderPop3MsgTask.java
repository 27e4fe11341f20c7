/*
 * Render stage for a POP3-backed Msg that renders on an AsyncTask worker and reports the model on
 * the UI thread. Cancelling closes the message's folder to stop the fetch, cancels the AsyncTask
 * and fires OnScheduleSessionRefresh on the bus.
 */
package com.elmelia.activity.messageactivity.loading;

import android.os.AsyncTask;

import com.elmelia.ActivityEventBus;
import com.elmelia.MessageViewModel;
import com.elmelia.activity.messageactivity.events.OnScheduleSessionRefresh;
import com.elmelia.diag.GcTracker;
import com.elmelia.diag.Track;
import com.elmelia.models.Msg;
import com.sun.mail.pop3.POP3Message;

import java.io.IOException;

import javax.mail.Message;
import javax.mail.MessagingException;

import org.jetbrains.annotations.Nullable;

public class RenderPop3MsgTask extends RenderTask {

	private AsyncTask<Object, Object, MessageViewModel> _task;
	private Message _taskMessage;
	private Msg _msg;
	private ActivityEventBus _bus;

	public RenderPop3MsgTask(Msg msg, ActivityEventBus bus) {
		GcTracker.onCtor(this);
		_msg = msg;
		_bus = bus;
	}

	@Override
	public void run() {

		// The content message is captured at run time so that cancel can reach its folder.
		_taskMessage = _msg.contentMessage;

		_task = new AsyncTask<Object, Object, MessageViewModel>() {
			@Override
			protected MessageViewModel doInBackground(Object... params) {
				return doRender(params[0]);
			}

			@Override
			protected void onPostExecute(@Nullable MessageViewModel model) {
				// Results are dropped when the process was closed or the task cancelled, so no
				// later stage starts.
				if (_process.isClosed()) {
					return;
				}

				if (isCancelled()) {
					return;
				}

				_process.onRenderComplete(_msg.contentMessage, model);
			}

			@Override
			protected void onCancelled() {
			}

		};
		_task.execute(_msg);
	}

	@Override
	public void cancel() {
		try {
			POP3Message m = (POP3Message) _taskMessage;
			// closing the folder's connection aborts the fetch running in the background
			m.getFolder().close(false);
		} catch (MessagingException e) {
			Track.it(e);
		}

		// cancel(true) also interrupts the worker thread; AsyncTask then skips onPostExecute and
		// isCancelled() returns true.
		_task.cancel(true);
		_bus.fire(OnScheduleSessionRefresh.class).onScheduleSessionRefresh();
	}

	@Override
	public void destroy() {
	}

}
