// Stand-in for androidx.viewpager.widget.ViewPager: a plain frame that shows the adapter's current page only (no swiping between pages); as the real one, it keeps the pages within the offscreen page limit (1 unless set) of the shown one made; pages are made once the pager is attached to its window.
package androidx.viewpager.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

public class ViewPager extends FrameLayout {

	public interface OnPageChangeListener {
		void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

		void onPageSelected(int position);

		void onPageScrollStateChanged(int state);
	}

	public static class SimpleOnPageChangeListener implements OnPageChangeListener {
		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		@Override
		public void onPageSelected(int position) {
		}

		@Override
		public void onPageScrollStateChanged(int state) {
		}
	}

	private PagerAdapter adapter;
	private int currentItem;
	private int offscreenPageLimit = 1;
	private final Map<Integer, Object> items = new TreeMap<>();
	private OnPageChangeListener listener;
	private final DataSetObserver observer = new DataSetObserver() {
		@Override
		public void onChanged() {
			adapter.startUpdate(ViewPager.this);
			for (Iterator<Map.Entry<Integer, Object>> it = items.entrySet().iterator(); it.hasNext();) {
				Map.Entry<Integer, Object> item = it.next();
				if (adapter.getItemPosition(item.getValue()) == PagerAdapter.POSITION_NONE) {
					adapter.destroyItem(ViewPager.this, item.getKey(), item.getValue());
					it.remove();
				}
			}
			adapter.finishUpdate(ViewPager.this);
			populate(currentItem, true);
		}
	};

	public ViewPager(Context context) {
		super(context);
	}

	public ViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setAdapter(PagerAdapter adapter) {
		if (this.adapter != null) {
			this.adapter.unregisterDataSetObserver(observer);
			this.adapter.startUpdate(this);
			for (Map.Entry<Integer, Object> item : items.entrySet()) {
				this.adapter.destroyItem(this, item.getKey(), item.getValue());
			}
			this.adapter.finishUpdate(this);
			items.clear();
		}
		this.adapter = adapter;
		currentItem = 0;
		if (adapter != null) {
			adapter.registerDataSetObserver(observer);
			populate(0, true);
		}
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (adapter != null && items.isEmpty()) {
			populate(currentItem, true);
		}
	}

	public PagerAdapter getAdapter() {
		return adapter;
	}

	public int getCurrentItem() {
		return currentItem;
	}

	public void setCurrentItem(int item) {
		populate(item, false);
	}

	public void setCurrentItem(int item, boolean smoothScroll) {
		populate(item, false);
	}

	public void setOffscreenPageLimit(int limit) {
		offscreenPageLimit = Math.max(1, limit);
		populate(currentItem, true);
	}

	public void setOnPageChangeListener(OnPageChangeListener listener) {
		this.listener = listener;
	}

	public void addOnPageChangeListener(OnPageChangeListener listener) {
		this.listener = listener;
	}

	private void populate(int item, boolean always) {
		if (adapter == null) {
			return;
		}
		if (!isAttachedToWindow()) {
			currentItem = item;
			return;
		}
		int count = adapter.getCount();
		if (count == 0) {
			return;
		}
		item = Math.max(0, Math.min(item, count - 1));
		if (!always && item == currentItem && items.containsKey(item)) {
			return;
		}
		adapter.startUpdate(this);
		for (Iterator<Map.Entry<Integer, Object>> it = items.entrySet().iterator(); it.hasNext();) {
			Map.Entry<Integer, Object> page = it.next();
			if (page.getKey() >= count || Math.abs(page.getKey() - item) > offscreenPageLimit) {
				adapter.destroyItem(this, page.getKey(), page.getValue());
				it.remove();
			}
		}
		// As the real one: the shown page first, then those before it, then those after it.
		for (int i = 0; i <= 2 * offscreenPageLimit; i++) {
			int page = i == 0 ? item : i <= offscreenPageLimit ? item - i : item + i - offscreenPageLimit;
			if (page >= 0 && page < count && !items.containsKey(page)) {
				items.put(page, adapter.instantiateItem(this, page));
			}
		}
		currentItem = item;
		adapter.finishUpdate(this);
		Object current = items.get(item);
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).setVisibility(adapter.isViewFromObject(getChildAt(i), current) ? VISIBLE : GONE);
		}
		if (listener != null) {
			listener.onPageSelected(item);
		}
	}
}
