// Stand-in for androidx.fragment.app.FragmentPagerAdapter: pages are fragments added to the pager's view, kept (detached) when the pager moves away from them.
package androidx.fragment.app;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

public abstract class FragmentPagerAdapter extends PagerAdapter {
	private final android.support.v4.app.FragmentManager manager;
	private FragmentTransaction transaction;

	public FragmentPagerAdapter(android.support.v4.app.FragmentManager manager) {
		this.manager = manager;
	}

	public abstract Fragment getItem(int position);

	public long getItemId(int position) {
		return position;
	}

	private static String makeName(int viewId, long id) {
		return "android:switcher:" + viewId + ":" + id;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		if (transaction == null) {
			transaction = manager.beginTransaction();
		}
		long itemId = getItemId(position);
		String name = makeName(container.getId(), itemId);
		android.app.Fragment fragment = manager.findFragmentByTag(name);
		if (fragment != null) {
			transaction.attach(fragment);
		} else {
			fragment = getItem(position);
			transaction.add(container.getId(), fragment, name);
		}
		return fragment;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		if (transaction == null) {
			transaction = manager.beginTransaction();
		}
		transaction.detach((android.app.Fragment) object);
	}

	@Override
	public void finishUpdate(ViewGroup container) {
		if (transaction != null) {
			transaction.commitNowAllowingStateLoss();
			transaction = null;
		}
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return ((android.app.Fragment) object).getView() == view;
	}
}
