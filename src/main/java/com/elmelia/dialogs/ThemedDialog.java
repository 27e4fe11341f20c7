/*
 * Platform dialog that passes its content views, title, action bar and options menu to an
 * AppCompatDelegate, so AppCompat themes and a support action bar work inside a dialog. The
 * delegate is created lazily on first use and also receives the onCreate and onStop calls. The
 * dialog serves as its own AppCompatCallback, and the two action mode notifications do nothing.
 */
package com.elmelia.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;
import androidx.appcompat.R;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatCallback;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.view.ActionMode;

public class ThemedDialog extends Dialog implements AppCompatCallback {
	/**
	 * Null until the first getDelegate call; go through that method rather than reading this
	 * field.
	 */
	private AppCompatDelegate delegate;

	public ThemedDialog(Context context) {
		this(context, 0);
	}

	public ThemedDialog(Context context, int themeResId) {
		// A themeResId of 0 is replaced by the context theme's dialogTheme attribute before the
		// platform Dialog receives it.
		super(context, resolveThemeId(context, themeResId));
	}

	/**
	 * Unlike the other constructors, this one skips resolveThemeId and passes no theme.
	 */
	protected ThemedDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
	}

	// Falls back to the theme's dialogTheme attribute when no theme is given.
	private static int resolveThemeId(Context context, int themeId) {
		if (themeId == 0) {
			TypedValue outValue = new TypedValue();
			// If the attribute is missing, resourceId stays 0 and the platform Dialog falls back
			// to its own default theme.
			context.getTheme().resolveAttribute(R.attr.dialogTheme, outValue, true);
			themeId = outValue.resourceId;
		}
		return themeId;
	}

	public AppCompatDelegate getDelegate() {
		if (delegate == null) {
			// The dialog is passed as both the window and the callback, so delegate callbacks come
			// back to this object.
			delegate = AppCompatDelegate.create(this, this);
		}
		return delegate;
	}

	@Override
	public void addContentView(View v, ViewGroup.LayoutParams params) {
		getDelegate().addContentView(v, params);
	}

	/**
	 * The dialog's action bar, as getSupportActionBar; null when the theme has none.
	 */
	public ActionBar getDialogActionBar() {
		return getSupportActionBar();
	}

	public ActionBar getSupportActionBar() {
		return getDelegate().getSupportActionBar();
	}

	public boolean enableWindowFeature(int featureId) {
		return getDelegate().requestWindowFeature(featureId);
	}

	@Override
	public void invalidateOptionsMenu() {
		getDelegate().invalidateOptionsMenu();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The AppCompat view factory has to be in place before any layout is inflated, so it is
		// installed ahead of super.onCreate and the delegate's onCreate.
		getDelegate().installViewFactory();
		super.onCreate(savedInstanceState);
		getDelegate().onCreate(savedInstanceState);
	}

	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {
		// Menu selections, including those from the delegate's action bar, arrive here; featureId
		// is ignored and the item goes to onOptionsItemSelected.
		return onOptionsItemSelected(item);
	}

	@Override
	protected void onStop() {
		super.onStop();
		getDelegate().onStop();
	}

	@Override
	public void onSupportActionModeFinished(ActionMode mode) {
	}

	@Override
	public void onSupportActionModeStarted(ActionMode mode) {
	}

	@Override
	@Nullable
	public ActionMode onWindowStartingSupportActionMode(ActionMode.Callback callback) {
		throw new RuntimeException("Not implemented");
	}

	@Override
	public void setContentView(@LayoutRes int layoutResID) {
		getDelegate().setContentView(layoutResID);
	}

	@Override
	public void setTitle(CharSequence title) {
		super.setTitle(title);
		// Sets both the platform window title and the delegate's title, which the support action
		// bar displays.
		getDelegate().setTitle(title);
	}

	@Override
	public void setContentView(View v) {
		getDelegate().setContentView(v);
	}

	@Override
	public void setContentView(View v, ViewGroup.LayoutParams params) {
		getDelegate().setContentView(v, params);
	}

	@Override
	public void setTitle(int titleId) {
		super.setTitle(titleId);
		// The delegate takes a CharSequence, so the resource id is resolved to its string here.
		getDelegate().setTitle(getContext().getString(titleId));
	}
}
