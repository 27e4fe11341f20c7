package com.jalnetor.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.SparseArray;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;

import com.elmelia.AppEventBus;
import com.jalnetor.commons.utils.AlertHelper;
import com.jalnetor.commons.utils.ToastUtils;

/**
 * Base activity of the library. It owns two buses: the AppEventBus, on which it reports its own
 * lifecycle (resume, pause, destroy, results, saved state) to listeners, and the ActivityBus its
 * fragments and helpers talk over. Back and the action bar's home button go through a chain of
 * hooks (onCancelBack2, handleBackPress, handleBack, onBack, onCommand, onMenuAction,
 * onSaveAction, onActionItemSelected, onRunCleanup, onPaletteEvent); a hook that returns true
 * consumes the key, and each one's default hands on to the next.
 */
public class MyActivity extends AppCompatActivity implements ActivityHost, ObservableActivity {
	private final AppEventBus appEventBus = new AppEventBus();
	private final ActivityBus activityBus = new ActivityBus();
	private final SparseArray<ActivityResultCallback> resultCallbacks = new SparseArray<ActivityResultCallback>();
	private final Handler handler = new Handler(Looper.getMainLooper());
	protected boolean destroyed;

	public AppEventBus getAppEventBus() {
		return appEventBus;
	}

	public AppEventBus getEventBus() {
		return appEventBus;
	}

	public AppEventBus v() {
		return appEventBus;
	}

	public ActivityBus getActivityBus() {
		return activityBus;
	}

	@Override
	public Context getContext() {
		return this;
	}

	public boolean isClosing() {
		return destroyed || isFinishing();
	}

	@Override
	public void runOnMain(Runnable runnable) {
		runOnUiThread(runnable);
	}

	/**
	 * Runs on the UI thread unless the activity is closing by then.
	 */
	@Override
	public void runOnUi(final Runnable runnable) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (!isClosing()) {
					runnable.run();
				}
			}
		});
	}

	@Override
	public void post(Runnable runnable) {
		handler.post(runnable);
	}

	@Override
	public void post(Runnable runnable, Runnable onCancel) {
		if (isFinishing() || !handler.post(runnable)) {
			onCancel.run();
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	public <TView extends View> TView findView(int id) {
		return (TView) findViewById(id);
	}

	@Override
	public ViewGroup findContainer(int id) {
		return (ViewGroup) findViewById(id);
	}

	public void toast(String message) {
		ToastUtils.showShort(message);
	}

	public void alert(String message) {
		AlertHelper.show(this, message);
	}

	/**
	 * The callback gets the result for this request code once; other listeners still hear of it.
	 */
	public void startActivityForResult(Intent intent, int requestCode, ActivityResultCallback callback) {
		resultCallbacks.put(requestCode, callback);
		startActivityForResult(intent, requestCode);
	}

	/**
	 * The listener hears the result after the screen's own onActivityResult, unless the screen has
	 * closed by then: one that hands the result on itself and closes (the widget's move screen) has
	 * told it already.
	 */
	@Override
	public void startActivityForResult(Intent intent, int requestCode, final ActivityResultListener listener) {
		startActivityForResult(intent, requestCode, new ActivityResultCallback() {
			@Override
			public void onActivityResult(int requestCode, int resultCode, Intent data) {
				post(() -> {
					if (!isClosing()) {
						listener.onActivityResult(requestCode, resultCode, data);
					}
				});
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		ActivityResultCallback callback = resultCallbacks.get(requestCode);
		if (callback != null) {
			resultCallbacks.remove(requestCode);
			callback.onActivityResult(requestCode, resultCode, data);
		}
		appEventBus.fire(ActivityResultListener.class).onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onResume() {
		appEventBus.fire(ActivityResumeListener.class).onBefore(this);
		appEventBus.fire(BeforeAfterListener.class).onBefore(this);
		super.onResume();
		appEventBus.fire(ActivityResumeListener.class).onAfter(this);
		appEventBus.fire(BeforeAfterListener.class).onAfter(this);
	}

	@Override
	protected void onPause() {
		appEventBus.fire(ActivityPauseListener.class).onBefore(this);
		super.onPause();
		appEventBus.fire(ActivityPauseListener.class).onAfter(this);
	}

	@Override
	protected void onDestroy() {
		appEventBus.fire(ActivityDestroyListener.class).onBefore(this);
		appEventBus.fire(ActivityCallbacks.class).onBefore(this);
		super.onDestroy();
		destroyed = true;
		appEventBus.fire(ActivityDestroyListener.class).onAfter(this);
		appEventBus.fire(ActivityCallbacks.class).onAfter(this);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		appEventBus.fire(InstanceStateListener.class).onSave(this, outState);
	}

	@Override
	public void onBackPressed() {
		if (onCancelBack2(new BackPressEvent(ColorPool.BackButton))) {
			return;
		}
		super.onBackPressed();
	}

	/**
	 * The home button acts as back when no hook consumes it.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			if (!onCancelBack2(new BackPressEvent(ColorPool.ActionBarHomeButton))) {
				finish();
			}
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	protected boolean onCancelBack2(BackPressEvent event) {
		return handleBackPress(event);
	}

	protected boolean handleBackPress(BackPressEvent event) {
		return handleBack(event);
	}

	protected boolean handleBack(BackEvent event) {
		return onBack(event);
	}

	protected boolean onBack(BackEvent event) {
		return onCommand(new ActivityCommand(event.key));
	}

	protected boolean onCommand(ActivityCommand command) {
		return onMenuAction(new MenuAction(command.key));
	}

	protected boolean onMenuAction(MenuAction action) {
		return onSaveAction(action);
	}

	protected boolean onSaveAction(MenuAction action) {
		return onActionItemSelected(new ActionItem(action.key));
	}

	protected boolean onActionItemSelected(ActionItem item) {
		return onRunCleanup(new ActivityEvent(item.key));
	}

	protected boolean onRunCleanup(ActivityEvent event) {
		return onPaletteEvent(new NavigationEvent(event.key));
	}

	protected boolean onPaletteEvent(NavigationEvent event) {
		return false;
	}

	/**
	 * Whether the screen shows its options menu; off unless a screen turns it on.
	 */
	protected boolean isOptionsMenuEnabled(ColorPool key) {
		return false;
	}

	@Override
	public void runOnHost(Runnable runnable) {
		runOnUi(runnable);
	}
}
