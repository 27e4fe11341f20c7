/*
 * Shows a mail account's folders in swipeable tabs and returns the chosen folder path to the
 * calling activity. onCreate stacks two areas: an account list built from the known emails, and
 * the inflated folder layout with the tab pager and a path bar. The launch email is checked first;
 * if its account exists, tabs are built from the mode, the last used tab is reselected, and a
 * FolderSelectionPresenter is bound. The presenter reports back through the SelectionHost methods
 * to show a name, toggle the path bar, or apply the result. Choosing an entry in the account list
 * rebuilds the pager for that account.
 */
package com.elmelia.activity.folderslist;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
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

import androidx.viewpager.widget.ViewPager;

import com.jalnetor.activity.MenuAction;
import com.jalnetor.commons.dependency.DependencyLocator;
import com.jalnetor.commons.utils.AndroidUtils;
import com.jalnetor.errors.CrashReporter;
import com.jalnetor.errors.activity.ErrorActivity;
import com.elmelia.AccountHelper;
import com.elmelia.ClassCallback;
import com.elmelia.ItemAdapter;
import com.elmelia.MemoryTrace;
import com.elmelia.Strings;
import com.elmelia.UiHelper;
import com.elmelia.activity.MdActivityStyled;
import com.elmelia.activity.folderslist.items.FolderItem;
import com.elmelia.activity.folderslist.items.SystemFolderItems;
import com.elmelia.library.R;
import com.elmelia.mail.MailUtils;
import com.elmelia.models.AccountStore;
import com.elmelia.preferences.Preferences;
import com.elmelia.statistics.UsageStatistics;
import com.elmelia.styling.TabColors;
import com.elmelia.utils.AppUtils;
import com.viewpagerindicator.TabPageIndicator;

import java.util.List;
import java.util.Map;

import foldermenu.FolderListMenu;
import app.reflect.ViewBuilder;

public class FoldersScreenActivity extends MdActivityStyled implements FolderSelectionPresenter.SelectionHost {

    public FolderScreen folderListener;
    public Map<Integer, FoldersScreenTabFragment> callbacks = AndroidUtils.newHashMap();
    public FoldersListFragment contextMenuFragment;
    // Views.
    private ViewBuilder mainLayout;
    /**
     * Container for the inflated folder layout, stacked below the account list.
     */
    private ViewBuilder listLayout;
    private FolderSelectionPresenter groups;
    private PathBarViews pathBar = new PathBarViews();
    private FolderListMenu menuHelper;
    /**
     * Holds the encoded account email once folder tabs are opened.
     */
    private String currentPath;
    private ViewPager pager;
    private List<FolderTab> tabs;
    private FoldersPagerAdapter pagerAdapter;
    private ItemAdapter adapter;
    private List<Folder2> folders;
    /**
     * Launch arguments, replaced in loadSettings and given the chosen email in selectFolder.
     */
    private FoldersScreenArgs settings = new FoldersScreenArgs();
    /**
     * One FoldersEvents per tab, created on first request by getTabStore and reused after that.
     */
    private Map<FolderTab, FoldersEvents> storesByTab = AndroidUtils.newHashMap();
    /**
     * Stays Bookmarks until the pager reports a page selection.
     */
    private FolderTab currentTab = FolderTab.Bookmarks;
    /**
     * Always false, so the screen runs standalone: the account list stays hidden and onCancel
     * finishes the activity.
     */
    private boolean isEmbedded() {
        return false;
    }

    private boolean isStandalone() {
        return !isEmbedded();
    }

    /**
     * createIntent is static and has no caller context, so it takes the Context from the
     * dependency locator.
     */
    private static Context getContext2() {
        return DependencyLocator.getInstance3(Context.class);
    }

    /**
     * applySelection later writes Path and Name onto this same intent when returning the result.
     */
    private static Intent createIntent(int requestCode, String email, String path, String[] checkedUids, int mode) {
        Intent i = new Intent(getContext2(), FoldersScreenActivity.class);
        i.putExtra("RequestCode", requestCode);
        i.putExtra("Email", email);
        i.putExtra("Path", path);
        i.putExtra("Uids", checkedUids);
        i.putExtra("Mode", mode);
        return i;
    }

    /**
     * Started without a request code, so no result comes back to the caller; mode is 0.
     */
    public static void launch(Context context, String email, String path) {
        Intent i = new Intent(context, FoldersScreenActivity.class);
        i.putExtra("Email", email);
        i.putExtra("Path", path);
        i.putExtra("Mode", 0);
        context.startActivity(i);
    }

    public static void launchForResult(Activity activity, int requestCode, String email, String path, int mode) {
        Intent i = createIntent(requestCode, email, path, null, mode);
        activity.startActivityForResult(i, requestCode);
    }

    /**
     * Builds but does not start an intent with mode 3 and the given checked ids, leaving the
     * launch to the caller.
     */
    public static Intent createPickIntent(int requestCode, String email, String path, String[] checkedUids) {
        return createIntent(requestCode, email, path, checkedUids, 3);
    }

    private FoldersEvents createTabStore(FolderTab tab) {
        return new FoldersEvents(tab, getBus(), this);
    }

    private void setupTabs(final List<FolderTab> tabList) {
        // The tab list is kept so getSelectedTab can map a page index to a tab; the page listener
        // below captures the same list.
        tabs = tabList;

        pagerAdapter = new FoldersPagerAdapter(getSupportFragmentManager(), this, tabList, settings);

        pager = findViewById(R.id.pager);
        pager.setAdapter(pagerAdapter);

        TabPageIndicator pageIndicator = findViewById(R.id.indicator);
        TabColors.styleTabIndicator(pageIndicator);
        pageIndicator.setViewPager(pager);
        pageIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int position) {

            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int selected) {
                // The tab is stored as the default only when it differs, so reselecting the saved
                // tab writes nothing; onCreate reselects it on the next launch.
                currentTab = tabList.get(selected);
                {
                    Preferences p = Preferences.getCopy();
                    if (p.defaultFoldersTab != currentTab) {
                        p.defaultFoldersTab = currentTab;
                        p.save();
                    }
                }

                // onCreateOptionsMenu builds items for currentTab, so the menu is refreshed after
                // it changes.
                invalidateOptions();
            }
        });
    }

    /**
     * One entry per account email, in the order AccountHelper returns them; selectFolder maps a
     * list position straight to an entry here.
     */
    private List<Folder2> buildFolderList() {
        List<Folder2> folders = AndroidUtils.newArrayList();

        List<String> emails = AccountHelper.getEmailList();
        for (String e : emails) {
            Folder2 f = new Folder2();
            f.name = e;
            folders.add(f);
        }

        return folders;
    }

    private void loadSettings() {
        settings = FoldersScreenArgs.fromActivity(this);
    }

    private void selectTab(int page) {
        pager.setCurrentItem(page);
    }

    @Override
    protected boolean onMenuAction(MenuAction action) {
        // Actions are ignored while the account list shows; otherwise the current tab goes to the
        // FolderKindListener on the bus whatever the action was.
        if (isEmptySelection()) {
            return false;
        }

        FolderTab tab = getSelectedTab();
        FolderKindListener listener = getBus().get(FolderKindListener.class);
        listener.onFolderKind(tab);
        return true;
    }

    private FolderTab getSelectedTab() {
        int currentItem = pager.getCurrentItem();
        // A page of -1 gives a null tab instead of an index error.
        if (currentItem == -1) {
            return null;
        }

        return tabs.get(currentItem);
    }

    /**
     * Page indexes map to these positions. Example: when the mode supports local folders the list
     * is Bookmarks, Remote, Local, RecentMoveTargets, so page 2 is Local; otherwise page 2 is
     * RecentMoveTargets.
     */
    private List<FolderTab> buildTabs() {
        List<FolderTab> tabList = AndroidUtils.newArrayList();

        tabList.add(FolderTab.Bookmarks);
        tabList.add(FolderTab.Remote);

        if (SystemFolderItems.isSupportedType(settings.mode)) {
            tabList.add(FolderTab.Local);
        }

        tabList.add(FolderTab.RecentMoveTargets);
        return tabList;
    }

    // The account list is visible while no account has been chosen.
    private boolean isEmptySelection() {
        return mainLayout.getVisibility() == View.VISIBLE;
    }

    /**
     * Adds a padded account ListView to the given container, sends taps to selectFolder, and fills
     * it.
     */
    private void setupFolderList(ViewBuilder root) {
        Context context = getContext();

        ListView l = new ListView(context);
        ViewBuilder
                .addChildView(root, l)
                .fillBothDefault()
                .setPadding(AppUtils.listPadding)
                .setPaddingTop(0);


        l.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectFolder(position);
            }
        });

        // The adapter hands view creation and binding back to the activity; self2 reaches the
        // outer instance from inside the anonymous class.
        adapter = new ItemAdapter(context) {
            @Override
            protected View createView(Context context, Object item, int position, ViewGroup parent) {
                return self2().createItemView(context, item, position, parent);
            }

            @Override
            protected void bindView(View view, Object item, int position) {
                self2().bindItemText(view, item, position);
            }
        };
        l.setAdapter(adapter);

        // Runs after the adapter exists, because loadFolderList writes the entries into it.
        loadFolderList();
    }

    private static class Folder2 {
        public String name;
    }

    /**
     * True only when the email is non-null and the account store returns an account for it.
     */
    private boolean isFolderDefined(String email) {
        if (email == null) {
            return false;
        }

        AccountStore store = DependencyLocator.getInstance3(AccountStore.class);
        Object account = store.getAccountByEmail(email);
        return account == null ? false : true;
    }

    private FoldersScreenActivity self2() {
        return this;
    }

    private void selectFolder(int position) {
        // The position indexes folders, which loadFolderList gave to the adapter in the same
        // order.
        Folder2 f = folders.get(position);

        // Hiding the account list makes isEmptySelection false, so menu actions and options apply
        // again.
        mainLayout.hide();
        invalidateOptionsMenu();

        // The chosen account replaces the launch email before the tabs and presenter are rebuilt.
        settings.email = f.name;

        List<FolderTab> tabList = buildTabs();

        // The pager gets a new adapter built from a freshly built tab list and the updated
        // settings.
        pagerAdapter = new FoldersPagerAdapter(getSupportFragmentManager(), this, tabList, settings);
        pager.setAdapter(pagerAdapter);
        pagerAdapter.notifyDataSetChanged();
        pager.invalidate();

        openFolderTabs(settings);
    }

    /**
     * Builds a vertical row holding one full-width, fixed-height, vertically centred label, and
     * tags it with a holder so bindItemText finds the label and entry without searching the view
     * tree.
     */
    private View createItemView(Context context, Object item, int position, ViewGroup parent) {
        FolderItemHolder holder = new FolderItemHolder();
        holder.folder = (Folder2) item;

        LinearLayout ll = new LinearLayout(context);
        ViewBuilder v = ViewBuilder.wrap(ll).setOrientation2(LinearLayout.VERTICAL).setTag(holder);

        TextView text = new TextView(context);
        ViewBuilder.addChildView(v, text).setWidth(ViewGroup.LayoutParams.MATCH_PARENT).setHeightPx(AppUtils.listItemHeight).setGravity2(Gravity.CENTER_VERTICAL);
        holder.views.label = text;

        return v.getView();
    }

    private void bindItemText(View view, Object item, int position) {
        // Reads back the holder that createItemView set as the row's tag.
        FolderItemHolder holder = (FolderItemHolder) AndroidUtils.getViewTag(view);
        Folder2 folder = holder.folder;

        AndroidUtils.setTextIfChanged(holder.views.label, folder.name);
    }

    protected void loadFolderList() {
        folders = buildFolderList();
        adapter.setItems(folders);
    }

    private void openFolderTabs(FoldersScreenArgs settings) {
        // A new presenter is created on each call, so any earlier selection state is dropped.
        groups = new FolderSelectionPresenter();

        // The encoded email is both the starting path and the value handed to the menu helper.
        String email = MailUtils.encodeText(settings.email);
        currentPath = email;

        menuHelper = new FolderListMenu(host, email, this);
        groups.bind(this, settings);
    }

    @Override
    public void applySelection(String path, String name) {
        try {
            Intent intent = getIntent();
            intent.putExtra("Path", path);
            intent.putExtra("Name", name);
            setResult(Activity.RESULT_OK, intent);
            finish();
        } catch (Exception ex) {
            ErrorActivity.launch(this, ex);
        }
    }

    @Override
    public void showSelectedName(String name) {
        pathBar.pathField.setText(name);
    }

    @Override
    public void setVisibility(int visibility) {
        pathBar.root.setVisibility(visibility);
    }

    public FoldersEvents getTabStore(FolderTab tab) {
        // Creates a store only on a tab's first request, so repeated calls for a tab return the
        // same instance.
        if (!storesByTab.containsKey(tab)) {
            storesByTab.put(tab, createTabStore(tab));
        }
        return storesByTab.get(tab);
    }

    public FolderTab getCurrentTab() {
        return currentTab;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Applies the scale on every configuration change, whereas onCreate applies it only on
        // large screens.
        AppUtils.setActivityScale(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The result stays cancelled until applySelection replaces it.
        setResult(Activity.RESULT_CANCELED);
        CrashReporter.showPendingReport(this);

        try {
            Context context = getContext();

            LinearLayout ll = new LinearLayout(context);

            // The root holds two full-size children: mainLayout with the account list and
            // listLayout with the folder layout.
            ViewBuilder root = ViewBuilder.wrap(ll).setOrientation2(LinearLayout.VERTICAL);

            ll = new LinearLayout(context);
            mainLayout = ViewBuilder.addChildView(root, ll).fillBothDefault();

            ll = new LinearLayout(context);
            listLayout = ViewBuilder.addChildView(root, ll).fillBothDefault();

            setupFolderList(mainLayout);

            LayoutInflater inflater = AndroidUtils.getLayoutInflater(context);
            // The folder layout is inflated and set as content before bindPathBar and setupTabs
            // look up its views by id.
            inflater.inflate(R.layout.folders_list_activity, listLayout.getViewGroup());

            setContentView(root.getView());

            // isEmbedded is false, so the account list is hidden and the folder layout fills the
            // screen.
            if (isEmbedded()) {
                mainLayout.show();
            } else {
                mainLayout.hide();
            }

            // Settings load once the views exist, before any step reads the mode or email.
            loadSettings();

            bindPathBar();
            initLifecycle();

            {
                // The usage event is counted only on a fresh start, not when the activity is
                // recreated from saved state.
                if (savedInstanceState == null) {
                    UsageStatistics.getInstance().countEvent(settings.mode);
                }
            }

            if (UiHelper.isLargeScreen()) {
                AppUtils.setActivityScale(this);
                UiHelper.setDialogBackground(this);
            }

            // When the launch email has no account, setup stops with a finishing dialog, so tabs
            // and the presenter are never created.
            if (!isFolderDefined(settings.email)) {
                AppUtils.showFinishDialog(this, Strings.accountNotFound());
                return;
            }

            List<FolderTab> tabList = buildTabs();

            setupTabs(tabList);

            {
                Preferences p = Preferences.getCopy();
                FolderTab tab = p.defaultFoldersTab;

                // indexOf yields -1 when the saved tab is not in this list, for example Local when
                // the mode does not add it.
                int page = tabList.indexOf(tab);
                selectTab(page);
            }

            // Always true here, so the presenter opens straight away for the launch account.
            if (isStandalone()) {
                openFolderTabs(settings);
            }
        } catch (Exception e) {
            // Any setup failure shows the error screen and closes this activity.
            ErrorActivity.launch(this, e);
            finish();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The default menu is used while the account list shows or before openFolderTabs has
        // created the menu helper.
        if (isEmptySelection()) {
            return super.onCreateOptionsMenu(menu);
        }

        if (menuHelper == null) {
            return super.onCreateOptionsMenu(menu);
        }
        return menuHelper.addRemoteMenuItems(menu, currentTab);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The menu helper gets the first chance at each item; items it does not handle go to the
        // base class.
        if (menuHelper.onMenuItemSelected(item)) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    private void initLifecycle() {
        tracker.track(events, new ClassCallback() {
            @Override
            public void accept(Class<?> type) {
                MemoryTrace.traceObject(this, type);
            }
        });
    }

    /**
     * The path bar lives in the inflated folder layout. Both click handlers read the groups field
     * when clicked, so they act on whichever presenter openFolderTabs created last.
     */
    private void bindPathBar() {
        pathBar.root = AndroidUtils.findViewByIdActivity(this, R.id.path_bar);
        pathBar.pathField = (EditText) AndroidUtils.findViewByIdActivity(this, R.id.path);
        pathBar.doneButton = (Button) AndroidUtils.findViewByIdActivity(this, R.id.done);
        pathBar.clearButton = (ImageButton) AndroidUtils.findViewByIdActivity(this, R.id.clear);

        pathBar.doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                groups.submitSelection();
            }
        });

        pathBar.clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                groups.clearSelection();
            }
        });
    }

    public void onCancel() {
        // With isEmbedded false, cancelling finishes the activity with the RESULT_CANCELED set in
        // onCreate.
        if (isEmbedded()) {
            mainLayout.show();
        } else {
            finish();
        }
    }

    public void deleteFolder(FolderItem folder) {
        // Hands the folder to the presenter as its selection.
        groups.selectFolder(folder);
    }

    /**
     * View references for the path bar, filled in by bindPathBar.
     */
    private static class PathBarViews {
        public View root;
        public EditText pathField;
        public Button doneButton;
        public ImageButton clearButton;
    }

    /**
     * Row tag pairing an account entry with its label view.
     */
    private static class FolderItemHolder {
        public Folder2 folder;
        public ItemViews views = new ItemViews();

        private static class ItemViews {
            public TextView label;
        }
    }
}
