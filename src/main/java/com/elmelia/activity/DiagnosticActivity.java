package com.elmelia.activity;

import android.os.Bundle;

import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.utils.IndentContext;
import com.jalnetor.commons.utils.Utils;

/**
 * A screen whose lifecycle is traced under the "Diagnostic" tag. Traces made between unindent and
 * the indent that closes it (callers pair them as begin and finally) are nested one level
 * deeper. runInBackground runs work off the UI thread.
 */
public class DiagnosticActivity extends MdActivity {

	private void trace(String event) {
		Track.me("Diagnostic", "[%s] %s", getClass().getSimpleName(), event);
	}

	protected void unindent() {
		IndentContext.increaseIndent();
	}

	protected void indent() {
		IndentContext.decreaseIndent();
	}

	protected void runInBackground(Runnable runnable) {
		Utils.runInBackground(runnable);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		trace("onCreate");
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onResume() {
		trace("onResume");
		super.onResume();
	}

	@Override
	protected void onPause() {
		trace("onPause");
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		trace("onDestroy");
		super.onDestroy();
	}
}
