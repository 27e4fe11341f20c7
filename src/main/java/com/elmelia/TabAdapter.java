package com.elmelia;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A pager adapter over keyed, titled tabs. Tabs are shown in the order addItem added them; the
 * subclass supplies each tab's fragment from its key and title.
 */
public abstract class TabAdapter extends FragmentPagerAdapter {
	private final List<Object> keys = new ArrayList<Object>();
	private final List<String> titles = new ArrayList<String>();

	public TabAdapter(FragmentManager manager) {
		super(manager);
	}

	protected abstract Fragment getItem(Object key, String title);

	/**
	 * Appends a tab and tells the pager its data changed.
	 */
	public void addItem(Object key, String title) {
		keys.add(key);
		titles.add(title);
		notifyDataSetChanged();
	}

	public Object getKey(int position) {
		return keys.get(position);
	}

	@Override
	public Fragment getItem(int position) {
		return getItem(keys.get(position), titles.get(position));
	}

	@Override
	public int getCount() {
		return keys.size();
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return titles.get(position);
	}
}
