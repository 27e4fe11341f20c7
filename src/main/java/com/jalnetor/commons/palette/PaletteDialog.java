/*
 * Provides a Dialog base that first offers the back key and the action-bar home item to the
 * overridable onNavigationKey hook, plus a helper that posts work to the owning activity's UI
 * thread unless that activity is finishing.
 */
package com.jalnetor.commons.palette;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.MenuItem;

import com.jalnetor.activity.ColorPool;
import com.jalnetor.commons.utils.AppUtils;

public class PaletteDialog extends Dialog {

	public PaletteDialog(Context context, int theme) {
		super(context, theme);
	}

	public PaletteDialog(Context context, boolean cancelable,
			DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
	}

	public PaletteDialog(Context context) {
		super(context);
	}

	/**
	 * The default consumes nothing, so back and home fall through to standard dialog handling.
	 */
	protected boolean onNavigationKey(ColorPool button) {
		return false;
	}

	protected void runOnUiThreadIfActive(Runnable r) {
		Activity a = AppUtils.getActivityOfDialog(this);
		if (a.isFinishing()) {
			return;
		}
		a.runOnUiThread(r);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (onNavigationKey(ColorPool.BackButton)) {
				return true;
			}
		}
		return super.onKeyUp(keyCode, event);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			// Home always reports handled; when the hook declines, the dialog dismisses itself
			// rather than passing the item on.
			if (!onNavigationKey(ColorPool.ActionBarHomeButton)) {
				dismiss();
			}
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
