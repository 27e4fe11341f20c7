// Stand-in for uk.co.senab.actionbarpulltorefresh.extras.actionbarcompat.PullToRefreshLayout (ActionBar-PullToRefresh library, not served): a frame around its pullable children; pulling a pullable child down by the set share of its height starts a refresh, which lasts until setRefreshComplete.
package uk.co.senab.actionbarpulltorefresh.extras.actionbarcompat;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.FrameLayout;

import uk.co.senab.actionbarpulltorefresh.library.Options;
import uk.co.senab.actionbarpulltorefresh.library.listeners.OnRefreshListener;

public class PullToRefreshLayout extends FrameLayout {
	private int[] pullableIds = new int[0];
	private Options options = new Options.Builder().build();
	private OnRefreshListener listener;
	private boolean refreshing;
	private float downY = -1;
	private View pulled;

	public PullToRefreshLayout(Context context) {
		super(context);
	}

	public PullToRefreshLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setup(int[] pullableIds, Options options, OnRefreshListener listener) {
		this.pullableIds = pullableIds;
		this.options = options;
		this.listener = listener;
	}

	public boolean isRefreshing() {
		return refreshing;
	}

	public void setRefreshing(boolean refreshing) {
		this.refreshing = refreshing;
	}

	public void setRefreshComplete() {
		refreshing = false;
	}

	private View pullableAt(float x, float y) {
		for (int id : pullableIds) {
			View v = findViewById(id);
			if (v != null && v.isShown() && x >= v.getLeft() && x < v.getRight() && y >= v.getTop() && y < v.getBottom()) {
				return v;
			}
		}
		return null;
	}

	private static boolean isScrolledToTop(View v) {
		if (v instanceof AbsListView) {
			AbsListView list = (AbsListView) v;
			return list.getChildCount() == 0 || (list.getFirstVisiblePosition() == 0 && list.getChildAt(0).getTop() >= list.getPaddingTop());
		}
		return v.getScrollY() <= 0;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (!isEnabled() || refreshing || listener == null) {
			return false;
		}
		switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				pulled = pullableAt(ev.getX(), ev.getY());
				downY = pulled != null && isScrolledToTop(pulled) ? ev.getY() : -1;
				break;
			case MotionEvent.ACTION_MOVE:
				if (downY >= 0 && pulled != null && ev.getY() - downY >= pulled.getHeight() * options.refreshScrollDistance) {
					downY = -1;
					refreshing = true;
					listener.onRefreshStarted(pulled);
				}
				break;
			default:
				downY = -1;
				break;
		}
		return false;
	}
}
