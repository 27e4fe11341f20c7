/*
 * One tab of the folders list. onCreateView reads FoldersListArgs from the fragment arguments,
 * gets a TabScope and its event bus for the tab type, and gives the layout's list container an id
 * unique to the tab. onActivityCreated then subscribes to tab-reselect events on the activity bus
 * and to open-folder events on the tab bus, and hands both to TabState. TabState calls back
 * through TabState.IView: showFragment places a FoldersListFragment in the container, and refresh
 * reloads the tabs. onCreateView must run before onActivityCreated, since it sets tabArgs, tabBus
 * and containerId.
 */
package com.elmelia.activity.folderslist;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jalnetor.commons.utils.CommonUtils;
import com.elmelia.MdFragment;
import com.elmelia.R;

public class FoldersListTabFragment extends MdFragment implements TabState.IView {

	private int containerId;
	private FoldersListArgs tabArgs;
	private TabState tabState = new TabState();
	private TabScope tabLoader;
	private com.elmelia.eventing.EventBus tabBus;
	private FoldersListActivity activity;

	/**
	 * The arguments are stored as the fragment's bundle, which readArguments later turns back into
	 * tabArgs.
	 */
	public static FoldersListTabFragment newInstance(Bundle args) {
		FoldersListTabFragment fragment = new FoldersListTabFragment();
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		readArguments();

		tabLoader = TabScope.of(this, tabArgs.tabType);
		tabBus = tabLoader.getBus();

		// Each tab gets its own container id so fragment transactions do not collide
		containerId = 1000 + tabArgs.tabType.ordinal();

		View view = inflater.inflate(R.layout.folders_list_activity_tab, null);

		View fragmentContainer = CommonUtils.findView(view, R.id.folders_list);
		// The container takes the per-tab id, for example 1002 for a tab type with ordinal 2, and
		// showFragment later targets that id.
		fragmentContainer.setId(containerId);

		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		activity = (FoldersListActivity) CommonUtils.activityOf(this);
		subscribeEvents();
		// Init runs last, after activity is assigned and the subscriptions are in place, so a
		// refresh callback during init can use the activity.
		tabState.init(this, tabArgs);
	}

	private void subscribeEvents() {
		getActivityBus2().subscribe(subscriptions, new OnTabReselected() {
			@Override
			public void onTabReselected(TabType tabType) {
				// Events may name another tab, so each handler acts only when the type matches
				// this tab's own.
				if (tabType == tabArgs.tabType) {
					tabState.reset();
				}
			}
		});

		tabBus.subscribe(subscriptions, new OnOpenFolderInTab() {
			@Override
			public void onOpenFolder(TabType tabType, String folder, int firstVisiblePosition) {
				if (tabType == tabArgs.tabType) {
					tabState.open(folder, firstVisiblePosition);
				}
			}
		});
	}

	public TabType getTabType() {
		return tabArgs.tabType;
	}

	private void readArguments() {
		tabArgs = FoldersListArgs.from(this);
	}

	@Override
	public void showFragment(FoldersListArgs info) {
		FoldersListFragment fragment = FoldersListFragment.newInstance(info.toBundle());
		// Replace swaps out whichever list fragment the container already holds, so only the
		// newest one stays shown.
		getFragmentManager().beginTransaction().replace(containerId, fragment).commit();
	}

	@Override
	public void refresh() {
		// Refresh is delegated to the activity, which reloads the tabs.
		activity.reloadTabs();
	}

	public TabState getState() {
		return tabState;
	}

}
