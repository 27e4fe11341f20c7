// Stand-in for androidx.appcompat.app.AppCompatDelegate: content, title, features and menu of a dialog go to its platform window.
// As AppCompat does, a dialog whose theme has an action bar (windowActionBar, no windowNoTitle, not floating) gets its own
// support action bar above the content, whatever title features the platform window has: a platform Toolbar that shows
// the title, Home and the dialog's options menu, and hands a chosen item to the dialog's onMenuItemSelected.
package androidx.appcompat.app;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowCallbackWrapper;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Toolbar;

import com.android.internal.app.ToolbarActionBar;

public class AppCompatDelegate {
	private final Dialog dialog;
	private ViewGroup contentFrame;
	private ToolbarActionBar actionBar;

	private AppCompatDelegate(Dialog dialog) {
		this.dialog = dialog;
	}

	public static AppCompatDelegate create(Dialog dialog, AppCompatCallback callback) {
		return new AppCompatDelegate(dialog);
	}

	public ActionBar getSupportActionBar() {
		installBar();
		return ActionBar.of(actionBar);
	}

	private static boolean themeFlag(Context context, int attr) {
		TypedValue value = new TypedValue();
		return context.getTheme().resolveAttribute(attr, value, true) && value.data != 0;
	}

	/**
	 * The content frame under the support action bar, or null when the theme has no bar; the bar is made once, as
	 * AppCompat makes its sub-decor, so window features are requested before it.
	 */
	private ViewGroup installBar() {
		Context context = dialog.getContext();
		if (contentFrame != null || !themeFlag(context, android.R.attr.windowActionBar)
				|| themeFlag(context, android.R.attr.windowNoTitle) || themeFlag(context, android.R.attr.windowIsFloating)) {
			return contentFrame;
		}
		TypedValue barTheme = new TypedValue();
		Context barContext = context;
		if (context.getTheme().resolveAttribute(android.R.attr.actionBarTheme, barTheme, true) && barTheme.resourceId != 0) {
			barContext = new ContextThemeWrapper(context, barTheme.resourceId);
		}
		Toolbar toolbar = new Toolbar(barContext, null, android.R.attr.actionBarStyle);
		LinearLayout root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);
		root.addView(toolbar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		contentFrame = new FrameLayout(context);
		root.addView(contentFrame, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
		dialog.getWindow().setContentView(root);
		// The dialog tells a shown or closed action bar menu to its own platform bar, which it has not.
		Window.Callback callback = new WindowCallbackWrapper(dialog) {
			@Override
			public boolean onMenuOpened(int featureId, Menu menu) {
				if (featureId != Window.FEATURE_ACTION_BAR) {
					return super.onMenuOpened(featureId, menu);
				}
				actionBar.dispatchMenuVisibilityChanged(true);
				return true;
			}

			@Override
			public void onPanelClosed(int featureId, Menu menu) {
				if (featureId != Window.FEATURE_ACTION_BAR) {
					super.onPanelClosed(featureId, menu);
				} else {
					actionBar.dispatchMenuVisibilityChanged(false);
				}
			}
		};
		actionBar = new ToolbarActionBar(toolbar, dialog.getWindow().getAttributes().getTitle(), callback);
		actionBar.invalidateOptionsMenu();
		return contentFrame;
	}

	public boolean requestWindowFeature(int featureId) {
		return dialog.getWindow().requestFeature(featureId);
	}

	public void invalidateOptionsMenu() {
		if (actionBar != null) {
			actionBar.invalidateOptionsMenu();
		} else {
			dialog.getWindow().invalidatePanelMenu(Window.FEATURE_OPTIONS_PANEL);
		}
	}

	public void installViewFactory() {
		// Views are inflated by the platform inflater; there is no factory to install.
	}

	public void onCreate(Bundle savedInstanceState) {
	}

	public void onStop() {
	}

	public void setContentView(int layoutResID) {
		if (installBar() == null) {
			dialog.getWindow().setContentView(layoutResID);
		} else {
			contentFrame.removeAllViews();
			LayoutInflater.from(dialog.getContext()).inflate(layoutResID, contentFrame);
		}
	}

	public void setContentView(View v) {
		setContentView(v, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
	}

	public void setContentView(View v, ViewGroup.LayoutParams params) {
		if (installBar() == null) {
			dialog.getWindow().setContentView(v, params);
		} else {
			contentFrame.removeAllViews();
			contentFrame.addView(v, params);
		}
	}

	public void addContentView(View v, ViewGroup.LayoutParams params) {
		if (installBar() == null) {
			dialog.getWindow().addContentView(v, params);
		} else {
			contentFrame.addView(v, params);
		}
	}

	public void setTitle(CharSequence title) {
		if (actionBar != null) {
			actionBar.setTitle(title);
		} else {
			dialog.getWindow().setTitle(title);
		}
	}
}
