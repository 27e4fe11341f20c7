// Stand-in for androidx.appcompat.app.AppCompatDelegate: content, title, features and menu of a dialog go straight to its platform window.
package androidx.appcompat.app;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

public class AppCompatDelegate {
	private final Dialog dialog;

	private AppCompatDelegate(Dialog dialog) {
		this.dialog = dialog;
	}

	public static AppCompatDelegate create(Dialog dialog, AppCompatCallback callback) {
		return new AppCompatDelegate(dialog);
	}

	public ActionBar getSupportActionBar() {
		return ActionBar.of(dialog.getActionBar());
	}

	public boolean requestWindowFeature(int featureId) {
		return dialog.getWindow().requestFeature(featureId);
	}

	public void invalidateOptionsMenu() {
		dialog.getWindow().invalidatePanelMenu(Window.FEATURE_OPTIONS_PANEL);
	}

	public void installViewFactory() {
		// Views are inflated by the platform inflater; there is no factory to install.
	}

	public void onCreate(Bundle savedInstanceState) {
	}

	public void onStop() {
	}

	public void setContentView(int layoutResID) {
		dialog.getWindow().setContentView(layoutResID);
	}

	public void setContentView(View v) {
		dialog.getWindow().setContentView(v);
	}

	public void setContentView(View v, ViewGroup.LayoutParams params) {
		dialog.getWindow().setContentView(v, params);
	}

	public void addContentView(View v, ViewGroup.LayoutParams params) {
		dialog.getWindow().addContentView(v, params);
	}

	public void setTitle(CharSequence title) {
		dialog.getWindow().setTitle(title);
	}
}
