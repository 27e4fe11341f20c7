package com.elmelia.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ScrollView;

import androidx.appcompat.view.ActionMode;

import com.jalnetor.activity.ActivityHost;
import com.jalnetor.activity.MyActivity;
import com.jalnetor.commons.dependency.DependencyLocator;
import com.jalnetor.commons.utils.AlertHelper;
import com.jalnetor.commons.utils.ToastUtils;
import com.elmelia.AppConstants;
import com.elmelia.AppEventBus;
import com.elmelia.activity.messageslist.events.CloseMessageListener;
import com.elmelia.eventing.EventBus2;
import com.elmelia.library.R;
import com.elmelia.preferences.Preferences;
import com.elmelia.utils.AppUtils;

import app.callbacks.CloseListener;
import app.events.IntPairEvent;

/**
 * Base of the app's screens. The theme is chosen in onCreate from usesPreferredTheme: light when
 * it returns true, dark otherwise. Subscriptions made under events (also named busOwner and
 * subscriptions) live as long as the activity. bus, lifecycle, components and getBus are the
 * activity's own bus; globalBus, eventBus, tracker and store are the application-wide one.
 */
public class MdActivity extends MyActivity {
	protected final EventBus2 events = new EventBus2();
	protected final EventBus2 busOwner = events;
	protected final EventBus2 subscriptions = events;

	protected final AppEventBus bus = getEventBus();
	protected final AppEventBus lifecycle = bus;
	protected final AppEventBus components = bus;

	protected final IntPairEvent globalBus = DependencyLocator.getInstance3(IntPairEvent.class);
	protected final IntPairEvent eventBus = globalBus;
	protected final IntPairEvent tracker = globalBus;
	protected final IntPairEvent store = globalBus;

	protected final ActivityHost host = this;

	private boolean finalized;

	{
		// MessageFragment asks its host to close it as CloseMessageListener; the hosts hear CloseListener.
		bus.subscribe(events, new CloseMessageListener() {
			@Override
			public void onClose() {
				bus.fire(CloseListener.class).onClose();
			}
		});
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The theme must be set before the window is created by super.onCreate.
		if (usesPreferredTheme()) {
			setTheme(R.style.MyTheme_Light);
		} else {
			setTheme(R.style.MyTheme_Black);
		}
		super.onCreate(savedInstanceState);
		AppUtils.registerActivity(this);
	}

	@Override
	protected void onDestroy() {
		AppUtils.unregisterActivity(this);
		super.onDestroy();
		finalized = true;
	}

	/**
	 * True for the light theme. By default it follows the theme chosen in the preferences.
	 */
	protected boolean usesPreferredTheme() {
		return Preferences.isDefaultTheme();
	}

	/**
	 * A scrollable screen gets the view given to setContentView wrapped in a ScrollView.
	 */
	protected boolean isScrollable() {
		return false;
	}

	@Override
	public void setContentView(View view) {
		if (isScrollable()) {
			ScrollView scrollView = new ScrollView(this);
			scrollView.addView(view);
			view = scrollView;
		}
		super.setContentView(view);
	}

	/**
	 * The accent chosen in the preferences (1 to 8).
	 */
	protected int getStyleResId() {
		return Preferences.getAccent();
	}

	protected View getContentRoot() {
		return findViewById(android.R.id.content);
	}

	protected View getRootView() {
		return getContentRoot();
	}

	public boolean isFinalized() {
		return finalized;
	}

	public Activity asActivity() {
		return this;
	}

	public ActivityHost getHost() {
		return this;
	}

	public AppEventBus getBus() {
		return bus;
	}

	public AppEventBus getListeners() {
		return bus;
	}

	/**
	 * Posts to the UI thread; the runnable is dropped when the activity is closing by then.
	 */
	public void postToUi(final Runnable runnable) {
		post(new Runnable() {
			@Override
			public void run() {
				if (!isClosing()) {
					runnable.run();
				}
			}
		});
	}

	public void postAction(Runnable runnable) {
		post(runnable);
	}

	public void invalidateOptions() {
		invalidateOptionsMenu();
	}

	public void invalidateMenu() {
		invalidateOptionsMenu();
	}

	public void refreshMenu() {
		invalidateOptionsMenu();
	}

	public ActionMode startSupportMode(ActionMode.Callback callback) {
		return startSupportActionMode(callback);
	}

	public void showToast(String text) {
		ToastUtils.showShort(text);
	}

	public void showDebugToast(String text) {
		if (AppConstants.debugEnabled) {
			showToast(text);
		}
	}

	public void showAlert(String text) {
		AlertHelper.showAlert(this, text);
	}

	protected void showError(String text) {
		AlertHelper.show(this, text);
	}
}
