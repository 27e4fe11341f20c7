/*
 * A list fragment bound to MdActivity that returns that activity's support action bar. It also
 * writes a trace entry under the "Ads" tag before passing each of its four lifecycle callbacks
 * (pause, resume, destroy, hidden change) on to the superclass.
 */
package com.elmelia;

import android.support.v7.app.ActionBar;

import com.jalnetor.activity.MyListFragment;
import com.jalnetor.commons.diagnostic.Track;
import com.elmelia.activity.MdActivity;

public class MdListFragment extends MyListFragment<MdActivity> {

	public ActionBar getActionBar() {
		MdActivity activity = getMyActivity();
		return activity.getSupportActionBar();
	}

	@Override
	public void onPause() {
		Track.me("Ads", "[ListFragment] onPause()");
		super.onPause();
	}

	@Override
	public void onResume() {
		Track.me("Ads", "[ListFragment] onResume()");
		super.onResume();
	}

	@Override
	public void onDestroy() {
		Track.me("Ads", "[ListFragment] onDestroy()");
		super.onDestroy();
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		// The hidden flag is formatted into the trace message through the %s placeholder.
		Track.me("Ads", "[ListFragment] onHiddenChanged(%s)", hidden);
		super.onHiddenChanged(hidden);
	}

}
