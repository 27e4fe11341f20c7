/*
 * Connects a ViewPager, its adapter and a TabPageIndicator, and refreshes the activity's options
 * menu whenever a tab is selected.
 */
package com.elmelia;

import androidx.viewpager.widget.ViewPager;

import com.jalnetor.activity.MyActivity;
import com.viewpagerindicator.TabPageIndicator;

public class TabPagerHelper {
	public static void bindTabs(final MyActivity activity, ViewPager pager, TabPageIndicator mIndicator, TabAdapter adapter) {
		// The adapter is set first because the indicator reads it from the pager in setViewPager
		// and rejects a pager without one.
		pager.setAdapter(adapter);
		mIndicator.setViewPager(pager);
		mIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrollStateChanged(int state) {

			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageSelected(int position) {
				if (activity != null) {
					activity.supportInvalidateOptionsMenu();
				}
			}
		});
	}
}
