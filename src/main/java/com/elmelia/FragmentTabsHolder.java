/*
 * Keeps fragments by key and shows them as tabs in a ViewPager with a TabPageIndicator. Call
 * addFragment for each tab, then bind once the activity layout holds R.id.pager and
 * R.id.indicator.
 */
package com.elmelia;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.jalnetor.activity.MyActivity;
import com.jalnetor.commons.utils.AndroidUtils;
import com.jalnetor.commonslibrary.R;
import com.viewpagerindicator.TabPageIndicator;

import java.util.Map;

public class FragmentTabsHolder<TActivity extends MyActivity, TFragment extends Fragment> {

	private TActivity activity;
	private ViewPager viewPager;
	private TabPageIndicator tabIndicator;
	private TabAdapter pagerAdapter;
	private Map<Object, TFragment> fragments = AndroidUtils.newHashMap();

	public FragmentTabsHolder(TActivity activity) {
		this.activity = activity;
		pagerAdapter = new TabAdapter(activity.getSupportFragmentManager()) {
			@Override
			protected Fragment getItem(Object key, String title) {
				Fragment fragment = fragments.get(key);
				// Pages come only from the map; a key with no stored fragment throws
				// UnexpectedException instead of creating one.
				if (fragment == null)
					throw new UnexpectedException(key);
				return fragment;
			}
		};
	}

	public void addFragment(Object key, String title, TFragment fragment) {
		// Reusing a key replaces the stored fragment, and the adapter still gets the key added
		// again.
		fragments.put(key, fragment);
		pagerAdapter.addItem(key, title);
	}

	/**
	 * Null until bind has run.
	 */
	public TabPageIndicator getTabIndicator() {

		return tabIndicator;
	}

	public void bind() {
		viewPager = (ViewPager) AndroidUtils.findViewByIdActivity(activity, R.id.pager);
		this.tabIndicator = (TabPageIndicator) AndroidUtils.findViewByIdActivity(activity, R.id.indicator);
		TabPagerHelper.bindTabs(activity, viewPager, tabIndicator, pagerAdapter);

	}

}
