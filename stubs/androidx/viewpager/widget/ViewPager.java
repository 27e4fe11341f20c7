// Stand-in for androidx.viewpager.widget.ViewPager: a plain frame that shows the adapter's current page only (no swiping between pages); pages are made once the pager is attached to its window.
package androidx.viewpager.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.widget.FrameLayout;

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
	private Object currentObject;
	private OnPageChangeListener listener;
	private final DataSetObserver observer = new DataSetObserver() {
		@Override
		public void onChanged() {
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
			if (currentObject != null) {
				this.adapter.startUpdate(this);
				this.adapter.destroyItem(this, currentItem, currentObject);
				this.adapter.finishUpdate(this);
				currentObject = null;
			}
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
		if (adapter != null && currentObject == null) {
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
		if (!always && item == currentItem && currentObject != null) {
			return;
		}
		adapter.startUpdate(this);
		if (currentObject != null) {
			adapter.destroyItem(this, currentItem, currentObject);
		}
		currentItem = item;
		currentObject = adapter.instantiateItem(this, item);
		adapter.finishUpdate(this);
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).setVisibility(adapter.isViewFromObject(getChildAt(i), currentObject) ? VISIBLE : GONE);
		}
		if (listener != null) {
			listener.onPageSelected(item);
		}
	}
}
