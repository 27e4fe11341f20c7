/*
 * Shared rendering for render stages: converts a Message or Msg into a MessageViewModel, lazily
 * creating one RenderUtils per task.
 */
package com.elmelia.activity.messageactivity.loading;

import com.elmelia.MessageViewModel;
import com.elmelia.diag.GcTracker;
import com.elmelia.diag.Track;
import com.elmelia.models.Msg;
import com.elmelia.utils.ExceptionUtils;
import com.elmelia.utils.RenderUtils;

import java.io.IOException;

import javax.mail.Message;
import javax.mail.MessagingException;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class RenderTask extends LoadingTask {

	private RenderUtils _renderUtils;

	public RenderTask() {
		GcTracker.onCtor(this);
	}

	/**
	 * On failure the error is tracked, reported once to the process, and null is returned;
	 * onRenderComplete treats null as already reported. A MessagingException whose next exception
	 * is an IOException, or a closed-store exception, means no connection; other IOExceptions are
	 * read errors; the rest go to onError. Any argument that is not a Message is cast to Msg.
	 */
	@Nullable
	public MessageViewModel doRender(@NotNull Object message) {
		MessageViewModel model = null;
		try {
			if (message instanceof Message) {
				model = getRenderUtils().render((Message) message);
			} else {
				model = getRenderUtils().render((Msg) message);
			}
		} catch (Exception e) {
			Track.it(e);
			if (e instanceof MessagingException) {
				MessagingException me = (MessagingException) e;
				if (me.getNextException() != null && me.getNextException() instanceof IOException) {
					_process.cantRenderWithoutConnection();
				} else {
					_process.onError(e);
				}
			} else if (ExceptionUtils.isClosedStoreException(e)) {
				_process.cantRenderWithoutConnection();
			} else if (e instanceof IOException) {
				_process.onCantReadError((IOException) e);
			} else {
				_process.onError(e);
			}
			model = null;
		}

		return model;
	}

	protected RenderUtils getRenderUtils() {
		if (_renderUtils == null) {
			_renderUtils = new RenderUtils();
		}
		return _renderUtils;
	}

}
