/*
 * A list fragment hosted by MdActivity that writes a Track.me line tagged "Ads" for each lifecycle
 * callback it overrides, then defers to the base class, and exposes the host activity's support
 * action bar.
 */
package com.elmelia;

import androidx.appcompat.app.ActionBar;

import com.jalnetor.activity.TypedListFragment;
import com.jalnetor.commons.diagnostic.Track;
import com.elmelia.activity.MdActivity;

public class AdsListFragment extends TypedListFragment<MdActivity> {

	@Override
	public void onDestroy() {
		// Tracing comes before the super call, so the log line precedes any work the base class
		// does.
		Track.me("Ads", "[ListFragment] onDestroy()");
		super.onDestroy();
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		Track.me("Ads", "[ListFragment] onHiddenChanged(%s)", hidden);
		super.onHiddenChanged(hidden);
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

	public ActionBar getActionBar() {
		return getHostActivity().getSupportActionBar();
	}

}
