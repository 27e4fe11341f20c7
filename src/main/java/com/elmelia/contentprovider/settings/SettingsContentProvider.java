/*
 * processQueue supplies a fresh SettingsTask on each call. process hands that task's descriptor,
 * uri and break flag to SettingsPipeWriter, drops PausedException silently and logs any other
 * exception.
 */
package com.elmelia.contentprovider.settings;

import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.exceptions.PausedException;
import com.elmelia.contentprovider.commons.PipeContentProvider;

public class SettingsContentProvider extends PipeContentProvider<SettingsTask> {
	@Override
	protected SettingsTask processQueue() {
		return new SettingsTask();
	}

	@Override
	protected void process(SettingsTask task) {
		try {
			SettingsPipeWriter.write(task.descriptor, task.uri, task.getBreakFlag());
		} catch (PausedException e) {
			// ignore
		} catch (Exception e) {
			Track.it(e);
		}
	}
}
