/*
 * processQueue supplies a fresh MessageTask on each call. process hands that task's descriptor,
 * uri and break flag to MessagePipeWriter, drops PausedException silently and logs any other
 * exception.
 */
package com.elmelia.contentprovider.message;

import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.exceptions.PausedException;
import com.elmelia.contentprovider.commons.PipeContentProvider;

public class MessageContentProvider extends PipeContentProvider<MessageTask> {
	@Override
	protected MessageTask processQueue() {
		return new MessageTask();
	}

	@Override
	protected void process(MessageTask task) {
		try {
			MessagePipeWriter.write(task.descriptor, task.uri, task.getBreakFlag());
		} catch (PausedException e) {
			// ignore
		} catch (Exception e) {
			Track.it(e);
		}
	}
}
