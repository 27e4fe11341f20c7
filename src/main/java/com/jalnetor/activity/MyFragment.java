package com.jalnetor.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.jalnetor.commons.ActivityProvider;
import com.jalnetor.commons.dependency.DependencyLocator;
import com.jalnetor.commons.di.ServiceLocator;
import com.jalnetor.commons.logging.Logger;
import com.jalnetor.commons.runner.SafeRunner;
import com.jalnetor.commons.utils.CommonUtils;
import com.elmelia.AppEventBus;
import com.elmelia.eventing.EventBus;
import com.elmelia.eventing.EventBus2;

import app.events.IntPairEvent;

/**
 * Base fragment. It records the attached activity so that getSafeActivity can resolve it through
 * the tracker.
 */
public class MyFragment<TActivity extends MyActivity> extends Fragment implements UiHost, ActivityProvider {
	protected Logger logger = ServiceLocator.get(Logger.class);
	private FragmentHelper fragmentHelper = new FragmentHelper();
	protected EventBus eventBus = new EventBus();
	/**
	 * Cookie for the fragment's bus subscriptions: they last as long as the fragment.
	 */
	protected EventBus2 subscriptions = new EventBus2();
	protected EventBus2 eventKey = subscriptions;
	protected EventBus2 changeKey = subscriptions;
	/**
	 * The application-wide bus that AppUtils hands out; subscribe to it under changeKey.
	 */
	protected IntPairEvent events = DependencyLocator.getInstance3(IntPairEvent.class);
	private ActivityTracker activityTracker = new ActivityTracker();

	@Override
	public Activity getHostActivity() {
		return getSafeActivity();
	}

	@Override
	public void onAttach(Activity activity) {
		// The activity is recorded before super.onAttach, so code reached during the superclass
		// attach can already resolve it.
		activityTracker.attach(activity);
		super.onAttach(activity);
	}

	/**
	 * Resolves the host activity through the tracker fed in onAttach.
	 */
	public FragmentActivity getSafeActivity() {
		return activityTracker.resolve(super.getActivity());
	}

	public TActivity getMyActivity() {
		return (TActivity) FragmentUtils.getMyActivity(this);
	}

	public FragmentHelper getFragmentHelper() {
		return fragmentHelper;
	}

	/**
	 * The host activity's AppEventBus. Requires an attached MyActivity host.
	 */
	public AppEventBus getAppBus() {
		return getMyActivity().getAppEventBus();
	}

	public AppEventBus getAppEventBus() {
		return getAppBus();
	}

	/**
	 * Queues the runnable on the host activity's handler. Requires an attached MyActivity host.
	 */
	public void post(Runnable runnable) {
		getMyActivity().post(runnable);
	}

	@SuppressWarnings("unchecked")
	public <TView extends View> TView findView(int id) {
		return (TView) findViewById(id);
	}

	/**
	 * Requires an attached MyActivity host.
	 */
	public ActivityBus getActivityBus2() {
		return getMyActivity().getActivityBus();
	}

	@Override
	public void ui(Runnable runnable) {
		FragmentUtils.runOnUi(this, runnable);
	}

	@Override
	public void ui(Runnable runnable, Runnable onIgnore) {
		FragmentUtils.runOnUi(this, runnable, onIgnore);
	}

	public void toast2(String message) {
		getMyActivity().toast(message);
	}

	public void alert2(String text) {
		getMyActivity().alert(text);
	}

	@Override
	public View findViewById(int id) {
		return CommonUtils.findViewById(this, id);
	}

	public boolean isActivityAlive() {
		return FragmentUtils.isActivityAlive(this);
	}

	@Override
	public Context getContext() {
		// Returns the framework activity directly, not through the tracker; it is null while the
		// fragment is detached.
		return getActivity();
	}

	@Override
	public void startActivityForResult(Intent intent, int requestCode, ActivityResultCallback onActivityResult) {
		// Does nothing when no activity is available.
		TActivity activity = getMyActivity();
		if (activity != null) {
			activity.startActivityForResult(intent, requestCode, onActivityResult);
		}
	}

	protected void runSafely(Runnable runnable) {
		SafeRunner.run(getClass(), runnable);
	}
}
