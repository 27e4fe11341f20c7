package com.jalnetor.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;

import com.jalnetor.commons.di.ServiceLocator;
import com.jalnetor.commons.logging.Logger;
import com.elmelia.DiagnosticListFragment;
import com.elmelia.eventing.EventBus;
import com.elmelia.eventing.EventBus2;

/**
 * List counterpart of MyFragment. It tracks the attached activity the same way.
 */
public class MyListFragment<TActivity extends MyActivity> extends DiagnosticListFragment implements UiHost, ActivityHost {
	protected FragmentHelper listHelper = new FragmentHelper();
	protected EventBus eventBus = new EventBus();
	private ActivityTracker activityTracker = new ActivityTracker();
	protected Logger logger = ServiceLocator.get(Logger.class);
	/**
	 * Cookie for the fragment's bus subscriptions: they last as long as the fragment.
	 */
	protected EventBus2 subscriptions = new EventBus2();
	/**
	 * The fragment's own bus, which the parts of its list (model, items and adapter) share, so a
	 * list's load reaches no other list of the screen.
	 */
	protected ActivityBus activityBus = new ActivityBus();

	@Override
	public void onAttach(Activity activity) {
		// The activity is recorded before super.onAttach, for the same reason as in MyFragment.
		activityTracker.attach(activity);
		super.onAttach(activity);
	}

	public TActivity getHostActivity() {
		return getMyActivity();
	}

	/**
	 * True once the fragment is being removed or its activity is going away.
	 */
	public boolean isClosed() {
		return FragmentUtils.isClosing(this);
	}

	public Context getScreenContext() {
		return getContext();
	}

	@Override
	public void runOnUiThread(Runnable runnable) {
		FragmentUtils.runOnUi(this, runnable);
	}

	@Override
	public void runOnMain(Runnable runnable) {
		FragmentUtils.runOnUi(this, runnable);
	}

	@Override
	public void runOnUi(Runnable runnable) {
		ui(runnable);
	}

	@Override
	public void runOnHost(Runnable runnable) {
		ui(runnable);
	}

	@Override
	public void post(Runnable runnable) {
		new Handler(Looper.getMainLooper()).post(runnable);
	}

	@Override
	public void post(Runnable runnable, Runnable onCancel) {
		if (getActivity() == null || !new Handler(Looper.getMainLooper()).post(runnable)) {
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

	public TActivity getMyActivity() {
		return (TActivity) FragmentUtils.getMyActivity(this);
	}

	public FragmentHelper getListHelper() {
		return listHelper;
	}

	/**
	 * Requires an attached MyActivity host.
	 */
	public ActivityBus getActivityBus3() {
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

	@Override
	public View findViewById(int id) {
		return FragmentUtils.findViewById(this, id);
	}

	public boolean isActivityAlive() {
		return FragmentUtils.isActivityAlive(this);
	}

	@Override
	public Context getContext() {
		// Unlike MyFragment, the context comes from the tracker-resolved activity.
		return getSafeActivity();
	}

	/**
	 * Resolves the host activity through the tracker fed in onAttach.
	 */
	public FragmentActivity getSafeActivity() {
		return activityTracker.resolve(super.getActivity());
	}

	/**
	 * The cast is unchecked. A wrong TView fails with ClassCastException where the caller assigns
	 * the result, not here.
	 */
	public <TView extends View> TView findTypedView(int id) {
		return (TView) findViewById(id);
	}

	@Override
	public void startActivityForResult(Intent intent, int requestCode, ActivityResultCallback onActivityResult) {
		TActivity activity = getMyActivity();
		if (activity != null) {
			activity.startActivityForResult(intent, requestCode, onActivityResult);
		}
	}

	@Override
	public void startActivityForResult(Intent intent, int requestCode, ActivityResultListener listener) {
		TActivity activity = getMyActivity();
		if (activity != null) {
			activity.startActivityForResult(intent, requestCode, listener);
		}
	}

	/**
	 * The message is dropped silently when no activity is available.
	 */
	public void toast(String message) {
		TActivity activity = getMyActivity();
		if (activity != null) {
			activity.toast(message);
		}
	}
}
