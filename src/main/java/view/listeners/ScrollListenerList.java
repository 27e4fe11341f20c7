package view.listeners;

import android.widget.AbsListView;

import com.jalnetor.commons.utils.AndroidUtils;

import java.util.List;

/**
 * Composite scroll listener that forwards each callback to every registered listener in the order
 * they were added.
 */
public class ScrollListenerList implements AbsListView.OnScrollListener {
	private List<AbsListView.OnScrollListener> listeners = AndroidUtils.newArrayList();

	public void add(AbsListView.OnScrollListener listener) {
		// Adding the same listener twice makes it run twice per event, and remove drops only its
		// first occurrence.
		listeners.add(listener);
	}

	public void remove(AbsListView.OnScrollListener listener) {
		listeners.remove(listener);
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// Nothing is forwarded while the list is empty.
		for (AbsListView.OnScrollListener listener : listeners)
			listener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		for (AbsListView.OnScrollListener listener : listeners)
			listener.onScrollStateChanged(view, scrollState);
	}
}
