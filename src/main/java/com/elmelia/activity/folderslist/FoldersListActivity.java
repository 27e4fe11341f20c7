/*
 * Lets the user pick a folder path within an email account and returns it to the caller, or simply
 * browses folders when started without a result. The screen is a vertical stack: a top panel
 * listing account emails from FolderRegistry, and a bottom panel with a tab pager of folder
 * sources, a path bar and an ad slot. onCreate loads a FoldersListState from the intent, builds
 * the pager for that account, and then hands control to FoldersListPresenter through
 * initWithState. The same state object is shared with the pager adapter and the presenter, and
 * picking another account mutates its email and rebuilds both.
 */
package com.elmelia.activity.folderslist;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.jalnetor.activity.BackEvent;
import com.jalnetor.ads.AdArgs;
import com.jalnetor.ads.Ads;
import com.jalnetor.commons.locator.ServiceLocator;
import com.jalnetor.commons.utils.CollectionUtils;
import com.jalnetor.errors.activity.ErrorActivity;
import app.reflect.LayoutBuilder;
import com.elmelia.ClassEventListener;
import com.elmelia.ClassEvents;
import com.elmelia.FolderRegistry;
import com.elmelia.ObjectListAdapter;
import com.elmelia.R;
import com.elmelia.TabStrings;
import com.elmelia.ThemeHelper;
import com.elmelia.ThemeHelper2;
import com.elmelia.accounts.AccountKeys;
import com.elmelia.activity.MdActivityStyled;
import com.elmelia.launch.LaunchTracker;
import com.elmelia.models.AccountStore;
import com.elmelia.preferences.Preferences;
import com.elmelia.tabs.IndicatorStyle;
import com.elmelia.ui.ActivityHelper;
import com.viewpagerindicator.TabPageIndicator;

import java.util.List;
import java.util.Map;

public class FoldersListActivity extends MdActivityStyled implements FoldersListView {
	/**
	 * 					SECTION : INTENT
	 */

	public static void start(Context context, String email, String path) {
		// Mode 0 with no request code or folder list; the caller gets no result back.
		Intent intent = new Intent(context, FoldersListActivity.class);
		intent.putExtra("Email", email);
		intent.putExtra("Path", path);
		intent.putExtra("Mode", 0);
		context.startActivity(intent);
	}

	/**
	 * The folder list is null here; only createIntent fills the "Uids" extra.
	 */
	public static void startForResult(Activity activity, int requestCode, String email, String path, int mode) {
		Intent intent = buildIntent(requestCode, email, path, null, mode);
		activity.startActivityForResult(intent, requestCode);
	}

	/**
	 * Fixes the mode at 3, so callers of this method cannot choose the mode.
	 */
	public static Intent createIntent(int requestCode, String email, String path, String[] folders) {
		return buildIntent(requestCode, email, path, folders, 3);
	}

	/**
	 * The intent is built from the application-wide Context held by ServiceLocator, not from the
	 * caller, so it works from static code.
	 */
	private static Intent buildIntent(int requestCode, String email, String path, String[] folders, int mode) {
		Context context = resolveContext();

		Intent intent = new Intent(context, FoldersListActivity.class);
		intent.putExtra("RequestCode", requestCode);
		intent.putExtra("Email", email);
		intent.putExtra("Path", path);
		intent.putExtra("Uids", folders);
		intent.putExtra("Mode", mode);
		return intent;
	}

	private static Context resolveContext() {
		return ServiceLocator.get(Context.class);
	}

	/**
	 * 					SECTION : ACTIVITY
	 */

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);

	}

	/**
	 * The steps run in a set order: the layout first, then the saved state, then the views and
	 * then the event callbacks. Only after these is the pager set up and the presenter started.
	 * Any exception shows the error screen and closes the activity.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Set first so that any exit other than finishWithResult, such as back or an error,
		// reports RESULT_CANCELED to the caller.
		setResult(Activity.RESULT_CANCELED);

		ThemeHelper.apply(this);

		try {
			Context context = getContext();

			// Two stacked containers: the top one gets the account list built in code, the bottom
			// one gets the inflated folders_list_activity layout.
			LayoutBuilder root = LayoutBuilder.of(new LinearLayout(context))
				.orientation(LinearLayout.VERTICAL);
			topPanel = LayoutBuilder.addTo(root, new LinearLayout(context)).fill();
			bottomPanel = LayoutBuilder.addTo(root, new LinearLayout(context)).fill();

			createTopPanel(topPanel);
			
			CollectionUtils.inflater(context).inflate(R.layout.folders_list_activity, bottomPanel.group());
			setContentView(root.view());

			// isSinglePane returns false as written, so the account list starts hidden.
			if (isSinglePane()) {
				topPanel.show();
			} else {
				topPanel.hide();
			}

			AdArgs adArgs = new AdArgs();
			adArgs.allowNativeAd = false;
			Ads.append(this, R.id.ads_container, adArgs);

			// loadState must run before bindViews and the pager code, since both read the state it
			// replaces.
			loadState();

			bindViews();

			registerCallbacks();

			// Counts a launch only on a fresh start, not when the activity is recreated from saved
			// state.
			if (savedInstanceState == null) {
				LaunchTracker.getInstance().onLaunch(state.mode);
			}

			if (ThemeHelper2.needsRefresh()) {
				ActivityHelper.refresh(this);
				ThemeHelper2.onRefreshed(this);
			}

			// When the account is missing, no pager, presenter or menu helper is created. Later
			// code checks pager and optionsMenuHelper for null to cope with that.
			if (!folderExists(state.email)) {
				ActivityHelper.showMessage(this, TabStrings.accountNotFound());
			} else {
				List<FoldersTab> pages = getDefaultTabs();
				setupPager(pages);
				// Reopens the tab last chosen by the user, as stored in Preferences by the page
				// listener in setupPager.
				selectTab(pages.indexOf(Preferences.get().defaultFoldersTab));

				if (isMultiPane()) {
					initWithState(state);
				}
			}
		} catch (Exception e) {
			ErrorActivity.show(this, e);
			finish();
		}
	}

	private void bindViews() {
		pathViews.bar = CollectionUtils.findView(this, R.id.path_bar);
		pathViews.path = (EditText) CollectionUtils.findView(this, R.id.path);
		pathViews.done = (Button) CollectionUtils.findView(this, R.id.done);
		pathViews.clear = (ImageButton) CollectionUtils.findView(this, R.id.clear);

		// The listeners read the presenter field at click time, so they reach whichever presenter
		// initWithState created most recently.
		pathViews.done.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View argView) {
				presenter.onDone();
			}
		});

		pathViews.clear.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View argView) {
				presenter.onClear();
			}
		});
	}

	private void loadState() {
		state = FoldersListState.load(this);
	}

	@Override
	protected boolean handleBack(BackEvent event) {

		// A visible top panel, or a pager never set up because the account was not found, leaves
		// back to the default handling. Otherwise back goes to the current tab's listener and is
		// consumed here.
		boolean result = isPanelCollapsed();

		if (result || pager == null) {
			return false;
		}

		// The tab may be null when the pager reports position -1; the back listener receives it as
		// given.
		FoldersTab tab = getPagerTab();
		getListeners().get(TabBackListener.class).onBack(tab);

		return true;
	}

	/**
	 * Maps the pager position back to a tab through the list that setupPager stored. For example,
	 * position 1 gives Folders with the default tabs.
	 */
	private FoldersTab getPagerTab() {
		int position = pager.getCurrentItem();

		if (position == -1) {
			return null;
		}

		return tabs.get(position);
	}

	public void setState(SelectionState state) {
		presenter.setState(state);
	}

	private void selectTab(int i) {
		pager.setCurrentItem(i);
	}

	@Override
	public void setPathText(String text) {
		pathViews.path.setText(text);
	}

	/**
	 * Reuses the launch intent, so the caller also gets back the extras it passed in (RequestCode,
	 * Email, Mode, Uids) along with the new Path and Name.
	 */
	@Override
	public void finishWithResult(String path, String extra) {
		try {
			Intent intent = getIntent();
			intent.putExtra("Path", path);
			intent.putExtra("Name", extra);
			setResult(RESULT_OK, intent);
			finish();
		} catch (Exception e) {
			ErrorActivity.show(this, e);
		}
	}

	@Override
	public void setPathBarVisibility(int argVisible) {
		pathViews.bar.setVisibility(argVisible);
	}

	/**
	 * tabs must be the same list the adapter gets, because getPagerTab and the page listener index
	 * into it by pager position.
	 */
	private void setupPager(final List<FoldersTab> pages) {
		tabs = pages;

		pagerAdapter = new FoldersPagerAdapter(getSupportFragmentManager(), this, pages, state);

		pager = (ViewPager) findViewById(R.id.pager);
		pager.setAdapter(pagerAdapter);

		TabPageIndicator indicator = (TabPageIndicator) findViewById(R.id.indicator);
		IndicatorStyle.apply(indicator);
		indicator.setViewPager(pager);

		// The listener is set on the indicator, which was bound to the pager on the line above.
		indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int argPosition) {
				currentTab = pages.get(argPosition);

				Preferences preferences = Preferences.get();
				// Saves preferences only when the selected tab actually changes, so swiping back
				// to the same tab does not rewrite them.
				if (preferences.defaultFoldersTab != currentTab) {
					preferences.defaultFoldersTab = currentTab;
					preferences.save();
				}

				refreshMenu();
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}

		});
	}

	/**
	 * Falls back to the default menu while the account list is visible or before initWithState has
	 * created the helper. Otherwise the helper builds items for the current tab.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return isPanelCollapsed() ? super.onCreateOptionsMenu(menu) : optionsMenuHelper == null ? super
				.onCreateOptionsMenu(menu) : optionsMenuHelper
				.onCreate(menu, currentTab);
	}

	private void registerCallbacks() {
		bus.register(subscriptions, new ClassEventListener() {
			@Override
			public void onEvent(Class<?> eventClass) {
				// Inside the anonymous class, this is the listener itself, not the activity.
				ClassEvents.handle(this, eventClass);
			}
		});
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (optionsMenuHelper.onSelected(item)) {
			return true;
		}

		return super.onOptionsItemSelected(item);
	}

	/**
	 * A null email counts as not found; otherwise the account must be present in the AccountStore
	 * from ServiceLocator.
	 */
	private boolean folderExists(String folder) {
		if (folder == null) {
			return false;
		}

		AccountStore accounts = ServiceLocator.get(AccountStore.class);
		return accounts.find(folder) != null;
	}

	/**
	 * Returns the currently selected tab.
	 */
	public FoldersTab getSelectedTab() {
		return currentTab;
	}

	/**
	 * Lazily creates one presenter per tab and caches it. Repeated calls for the same tab return
	 * the same instance, and the cache is not cleared when another account is picked.
	 */
	public FolderTabPresenter getTabPresenter(FoldersTab argTab) {
		if (!presentersByTab.containsKey(argTab)) {
			presentersByTab.put(argTab, createPresenter(argTab));
		}

		return presentersByTab.get(argTab);
	}

	private FolderTabPresenter createPresenter(FoldersTab argTab) {
		return new FolderTabPresenter(argTab, getListeners(), this);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		ActivityHelper.refresh(this);
	}

	private void createTopPanel(LayoutBuilder panel) {
		Context context = getContext();

		ListView list = new ListView(context);
		LayoutBuilder.addTo(panel, list)
				.fill()
				.background(ActivityHelper.PANEL_BACKGROUND)
				.padding(0);

		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				onFolderSelected(position);
			}
		});

		// The adapter subclass delegates row creation and binding to the activity through self(),
		// because this inside it means the adapter.
		listAdapter = new ObjectListAdapter(context) {
			protected void bindView(View view, Object model, int position) {
				self().bindItemView(view, model, position);
			}

			protected View createView(Context context, Object model, int position,
					ViewGroup parent) {
				return self().createItemView(context, model, position, parent);
			}
		};

		list.setAdapter(listAdapter);

		// Fills folderItems and the adapter together, so a list position indexes both alike.
		reloadFolders();
	}

	final FoldersListActivity self() {
		return this;
	}

	/**
	 * The holder is stored as the row's tag so bindItemView can find both the TextView and the
	 * item without searching views.
	 */
	private View createItemView(Context context, Object model, int position, ViewGroup parent) {
		ItemHolder holder = new ItemHolder();
		holder.item = (ListItem) model;

		LayoutBuilder root;
		root = LayoutBuilder.of(new LinearLayout(context))
			.orientation(LinearLayout.VERTICAL)
			.tag(holder);

		LayoutBuilder.addTo(root, holder.views.name = new TextView(context))
			.width(-1)
			.height(ActivityHelper.ROW_HEIGHT)
			.gravity(Gravity.CENTER_VERTICAL);

		return root.view();
	}

	private void bindItemView(View view, Object model, int position) {
		ItemHolder holder = (ItemHolder) CollectionUtils.getTag(view);
		ListItem folderItem = holder.item;
		CollectionUtils.setText(holder.views.name, folderItem.email);
	}

	/**
	 * Switches to the tapped account. The top panel is hidden, the shared state gets the new
	 * email, a fresh adapter replaces the old one on the pager, and the presenter and menu helper
	 * are rebuilt.
	 */
	private void onFolderSelected(int position) {
		ListItem folderItem = folderItems.get(position);

		topPanel.hide();
		// Makes onCreateOptionsMenu run again now that the top panel is hidden, so the tab menu
		// can replace the default one.
		invalidateOptionsMenu();

		state.email = folderItem.email;
		List<FoldersTab> pages = getDefaultTabs();
		pagerAdapter = new FoldersPagerAdapter(getSupportFragmentManager(), this, pages, state);
		pager.setAdapter(pagerAdapter);
		pagerAdapter.notifyDataSetChanged();
		pager.invalidate();
		initWithState(state);
	}

	protected void reloadFolders() {
		folderItems = loadFolderItems();
		listAdapter.setItems(folderItems);
	}

	/**
	 * Builds one item per email, in the order FolderRegistry returns them.
	 */
	private List<ListItem> loadFolderItems() {
		List<ListItem> items = CollectionUtils.newArrayList();

		for (String folder : FolderRegistry.getEmails()) {
			ListItem item = new ListItem();
			item.email = folder;
			items.add(item);
		}

		return items;
	}

	/**
	 * With isSinglePane returning false as written, this always finishes the activity.
	 */
	public void onBackRequested() {
		if (isSinglePane()) {
			topPanel.show();
		} else {
			finish();
		}
	}

	private boolean isSinglePane() {
		return false;
	}

	private boolean isMultiPane() {
		return !isSinglePane();
	}

	/**
	 * Returns true while the account list panel is shown.
	 */
	private boolean isPanelCollapsed() {
		return topPanel.visibility() == View.VISIBLE;
	}

	/**
	 * Creates a new presenter and menu helper each time an account is chosen. View callbacks such
	 * as setPathText use pathViews, which bindViews fills earlier in onCreate.
	 */
	private void initWithState(FoldersListState state) {
		presenter = new FoldersListPresenter();
		accountKey = AccountKeys.fromEmail(state.email);
		optionsMenuHelper = new FoldersOptionsMenu(host, accountKey, this);
		presenter.init(this, state);
	}

	/**
	 * The order here fixes pager positions: Bookmarks at 0, Folders at 1, Local at 2 and
	 * RecentMoveTargets at 3.
	 */
	private List<FoldersTab> getDefaultTabs() {
		return CollectionUtils.asList(new FoldersTab[] {
				FoldersTab.Bookmarks, 
				FoldersTab.Folders,
				FoldersTab.Local, 
				FoldersTab.RecentMoveTargets });
	}

	/**
	 * 					SECTION : VARIABLES
	 */

	public FoldersListHelper helper;
	private String accountKey;
	private FoldersPagerAdapter pagerAdapter;
	private ViewPager pager;
	private List<FoldersTab> tabs;

	FoldersListPresenter presenter;
	private PathViews pathViews = new PathViews();
	public Map<Integer, PageHolder> viewsByPosition = CollectionUtils.newHashMap();
	/**
	 * Replaced by loadState in onCreate. The pager adapters and the presenter share this object
	 * rather than holding copies.
	 */
	private FoldersListState state = new FoldersListState();
	private ObjectListAdapter listAdapter;
	private FoldersOptionsMenu optionsMenuHelper;
	private List<ListItem> folderItems;
	private Map<FoldersTab, FolderTabPresenter> presentersByTab = CollectionUtils.newHashMap();
	/**
	 * Holds Bookmarks until the page listener records the user's first tab change.
	 */
	FoldersTab currentTab = FoldersTab.Bookmarks;

	private LayoutBuilder topPanel;

	private LayoutBuilder bottomPanel;

}
