/*
 * Hosts a preference list. onCreate builds a bare ListView, wraps it as the content view and hands
 * it to a helper that each subclass supplies through createHelper. The helper is created lazily on
 * the first getHelper call, and it handles commands before the superclass does.
 */
package com.elmelia.preferences;

import android.content.Context;
import android.os.Bundle;
import android.widget.ListView;

import com.jalnetor.activity.ActivityCommand;
import com.jalnetor.errors.CrashReporter;
import com.elmelia.activity.MdActivityStyled;

import app.reflect.ViewBuilder;

public abstract class MdPreferencesBaseActivity extends MdActivityStyled {
	@Override
	protected boolean onCommand(ActivityCommand command) {
		if (getHelper().handleCommand(command)) {
			return true;
		}
		return super.onCommand(command);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		CrashReporter.showPendingReport(this);
		Context context = getContext();
		ListView view = new ListView(context);
		setContentView(ViewBuilder.wrap(view).getView());

		getHelper().initialize(this, savedInstanceState, view);
	}

	private PreferencesManagerBase helper;

	protected PreferencesManagerBase getHelper() {
		if (helper == null) {
			helper = createHelper();
		}
		return helper;
	}

	protected abstract PreferencesManagerBase createHelper();
}
