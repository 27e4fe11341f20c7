// Stand-in for uk.co.senab.actionbarpulltorefresh.library.listeners.OnRefreshListener (ActionBar-PullToRefresh library, not served): told when a refresh starts.
package uk.co.senab.actionbarpulltorefresh.library.listeners;

import android.view.View;

public interface OnRefreshListener {

	void onRefreshStarted(View view);
}
