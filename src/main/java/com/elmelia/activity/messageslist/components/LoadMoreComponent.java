/*
 * Builds the load-more row at the end of a message list and manages its page-size setting. The
 * constructor decides once whether the row applies, and isEnabled reports that flag. createView
 * inflates the row, colors it by theme and shows the stored count. Clicking the count opens a
 * popup of AppConstants.pageSizes whose choice is saved to Preferences, and clicking the panel
 * posts the count as a LoadMoreEvent through the host fragment. A boolean callback registered with
 * the host fragment toggles the progress bar on the activity's UI thread.
 */
package com.elmelia.activity.messageslist.components;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.callbacks.BooleanCallback;
import app.callbacks.LoadMoreEvent;
import com.jalnetor.activity.ActivityHost;
import com.jalnetor.activity.FragmentHost;
import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.toolbar.PopupMenus;
import com.jalnetor.commons.toolbar.ToolbarCallback;
import com.jalnetor.commons.toolbar.ToolbarItem;
import com.jalnetor.commons.utils.Utils;
import com.elmelia.AppConstants;
import com.elmelia.activity.messageslist.ListItemState;
import com.elmelia.activity.messageslist.ToggleState;
import com.elmelia.eventing.EventBus2;
import com.elmelia.library.R;
import com.elmelia.mail.FolderUtils;
import com.elmelia.preferences.Preferences;
import com.elmelia.swipe.ViewTags;
import com.elmelia.utils.AppUtils;

import java.util.List;

public class LoadMoreComponent {

    private EventBus2 events = new EventBus2();
    private FragmentHost hostFragment;

    private boolean visible;
    private ActivityHost activity;

    public LoadMoreComponent(ActivityHost activity, FragmentHost hostFragment, String email, String path, boolean isProtocolSearch, boolean fromSentBox, ToggleState source) {
        this.activity = activity;
        this.hostFragment = hostFragment;

        // Only a hidden folder outside a protocol search sets the flag, and the two checks below
        // can still clear it; a hidden folder in a combined inbox becomes true here, then false at
        // the combined-inbox check.
        if (isProtocolSearch) {
            visible = false;
        } else if (FolderUtils.isHiddenFolder(email, path, fromSentBox)) {
            visible = true;
        } else {
            visible = false;
        }

        if (AppUtils.isCombinedInbox(email)) {
            visible = false;
        }

        // An enabled ToggleState from the caller always disables the row, whatever the folder
        // checks decided.
        if (source.getEnabled()) {
            visible = false;
        }

        subscribe();
    }

    static FragmentHost fragmentOf(LoadMoreComponent c) {
        return c.hostFragment;
    }

    static int loadMoreCountOf(LoadMoreComponent c) {
        return c.getLoadMoreCount();
    }

    static void showLoadMoreMenu(LoadMoreComponent c, View view) {
        c.showCountMenu(view);
    }

    static void postToActivity(LoadMoreComponent c, Runnable runnable) {
        c.runOnActivity(runnable);
    }

    private void subscribe() {
        // The callback's thread is not fixed, so the change is posted to the activity's UI thread;
        // before createView runs, progressBar is null and setProgressVisible does nothing.
        hostFragment.register(events, new BooleanCallback() {

            @Override
            public void onValue(final boolean enabled) {
                postToActivity(LoadMoreComponent.this, new Runnable() {
                    @Override
                    public void run() {
                        setProgressVisible(enabled);
                    }
                });
            }

        });
    }

    private int getLoadMoreCount() {
        Preferences prefs = Preferences.getCopy();
        int count = prefs.loadMoreCount;
        // -1 is read as no stored choice and falls back to the first configured page size.
        if (count == -1) {
            count = AppConstants.pageSizes[0];
        }
        return count;
    }

    private TextView countView;

    private void showPopup(View view, List<ToolbarItem> items, ToolbarCallback toolbarCallback) {
        PopupMenus.createOverflowPopup(view, items, toolbarCallback);
    }

    private void showCountMenu(View view) {
        List<ToolbarItem> items = Utils.newArrayList();
        // Each item's id is the page size itself, so onItemClick saves the id directly as the
        // count; picking the item labelled 50 stores 50.
        for (int i : AppConstants.pageSizes) {
            items.add(AppUtils.newToolbarItem(i, "" + i));
        }

        showPopup(view, items, new ToolbarCallback() {
            @Override
            public boolean isOverflowEnabled() {
                return false;
            }

            @Override
            public void onItemClick(int id, View menuItem) {
                saveLoadMoreCount(id);
            }
        });
    }

    private void runOnActivity(Runnable runnable) {
        activity.runOnUiThread(runnable);
    }

    private void updateCountText() {
        // countView is assigned only in createView, so this method and saveLoadMoreCount need the
        // row to have been created first.
        countView.setText("" + getLoadMoreCount());
    }

    private ProgressBar progressBar;

    public View createView(Context context, LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(R.layout.messages_list_more_item, container, false);

        View backgroundHolder = Utils.findViewByIdView(view, R.id.background_holder);
        TextView textView = (TextView) Utils.findViewByIdView(view, R.id.text);
        View morePanel = Utils.findViewByIdView(view, R.id.clickable);
        countView = (TextView) Utils.findViewByIdView(view, R.id.spinner);
        ListItemState state = new ListItemState();
        // The row carries a ListItemState marked checked, readable through ViewTags by code that
        // handles list rows.
        state.checked = true;
        ViewTags.setTag(view, state);

        progressBar = (ProgressBar) view.findViewById(R.id.progress);
        updateCountText();
        // Starts hidden; the callback registered in subscribe shows it later.
        setProgressVisible(false);

        int backgroundColor;
        int foregroundColor;

        // The default theme uses light grey with black text; other themes use a flipped background
        // with white text.
        if (Preferences.isDefaultTheme()) {
            backgroundColor = 0xffe8e8e8;
            foregroundColor = 0xff000000;
        } else {
            backgroundColor = AppUtils.flipAlphaBits(0xffe8e8e8);
            foregroundColor = 0xffffffff;
        }

        backgroundHolder.setBackgroundColor(backgroundColor);
        countView.setTextColor(foregroundColor);
        textView.setTextColor(foregroundColor);

        countView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLoadMoreMenu(LoadMoreComponent.this, v);
            }
        });

        morePanel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The count is read at click time, so a size just picked in the popup applies to
                // the next post.
                fragmentOf(LoadMoreComponent.this).getEvent(LoadMoreEvent.class).post(loadMoreCountOf(LoadMoreComponent.this));

            }
        });

        return view;
    }

    protected void saveLoadMoreCount(int id) {
        Preferences prefs = Preferences.getCopy();
        // The new count is written with save, so later getLoadMoreCount calls read it.
        prefs.loadMoreCount = id;
        prefs.save();
        updateCountText();
    }

    protected void setProgressVisible(boolean visible) {
        // INVISIBLE rather than GONE keeps the bar's space, so the row's layout does not shift
        // when progress toggles.
        int visibility = visible ? View.VISIBLE : View.INVISIBLE;

        // Failures while changing visibility are reported through Track.it and not rethrown.
        try {
            if (progressBar != null) {
                progressBar.setVisibility(visibility);
            }
        } catch (Exception e) {
            Track.it(e);
        }
    }

    public boolean isEnabled() {
        return visible;
    }

}
