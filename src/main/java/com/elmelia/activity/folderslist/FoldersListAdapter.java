package com.elmelia.activity.folderslist;

import android.app.Activity;
import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalnetor.activity.ActivityBus;
import com.jalnetor.commons.actionbar.ActionBarItems;
import com.jalnetor.commons.actionbar.ActionBarMenu;
import com.jalnetor.commons.dependency.DependencyLocator;
import com.jalnetor.commons.toolbar.PopupMenus;
import com.jalnetor.commons.toolbar.ToolbarCallback;
import com.jalnetor.commons.utils.AppUtils;
import com.elmelia.SpecialFolderIds;
import com.elmelia.ChangeListener;
import com.elmelia.eventing.EventBus2;
import com.elmelia.activity.folderslist.items.FolderItem;
import com.elmelia.library.R;
import com.elmelia.models.Bookmark;
import com.elmelia.models.BookmarkUtils;
import com.elmelia.preferences.Preferences;

import foldermenu.FolderContextMenu;

import java.util.List;

/**
 * Adapter for the folder rows. It redraws whenever the activity bus reports a change, and again
 * when setItems replaces the list.
 */
public class FoldersListAdapter extends BaseAdapter {
    private Activity activity;
    private String accountEmail;
    private ActivityBus dataSource;
    private LayoutInflater inflater;
    private Preferences prefs;
    private SpecialFolderIds unreadCounts;
    private EventBus2 observers = new EventBus2();
    private List<FolderItem> items = AppUtils.newArrayList();
    private FolderContextMenu actions;
    private FolderOptionsListener folderOptionsListener;

    public FoldersListAdapter(Activity activity, String accountEmail, ActivityBus dataSource, FolderContextMenu actions) {
        this.activity = activity;
        this.accountEmail = accountEmail;
        this.dataSource = dataSource;
        // The inflater comes from the activity, so rows pick up its theme.
        this.inflater = (LayoutInflater) this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // This reads a copy of the preferences once, so a font size changed later only applies to
        // adapters created afterwards.
        this.prefs = Preferences.getCopy();
        this.unreadCounts = DependencyLocator.instance(SpecialFolderIds.class);
        this.actions = actions;
        observeData();
    }

    /**
     * Any change on the data source triggers a full redraw. The subscription is tied to the
     * observers bus held by this adapter.
     */
    private void observeData() {
        dataSource.subscribe(observers, new ChangeListener() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }
        });
    }

    public void releaseInflater() {
        inflater = null;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    /**
     * The id is the row position, so ids are not stable when setItems replaces the list.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    private static class ViewHolder {
        public TextView displayName;
        public View options;
        public View subscribed;
        public View offline;
        public View childrenIndicator;
        public View childrenIndicatorButton;
        public View overflowButton;
    }

    private ViewHolder createHolder(View view) {
        ViewHolder o = new ViewHolder();
        o.displayName = (TextView) AppUtils.findView(view, R.id.display_name);
        o.options = AppUtils.findView(view, R.id.options);
        o.subscribed = AppUtils.findView(view, R.id.subscribed);
        o.offline = AppUtils.findView(view, R.id.offline);
        o.childrenIndicator = AppUtils.findView(view, R.id.children_indicator);
        o.childrenIndicatorButton = AppUtils.findView(view, R.id.children_indicator_button);
        o.overflowButton = AppUtils.findView(view, R.id.overflow_button);
        return o;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = getOrInflateView(convertView, parent);
        ViewHolder holder = createHolder(view);
        int fontSize = prefs.fontSize;
        // The label is one step larger than the preference: a font size of 14 gives 15dip.
        holder.displayName.setTextSize(TypedValue.COMPLEX_UNIT_DIP, fontSize + 1);
        final FolderItem item = items.get(position);
        if (item.noInferiors) {
            holder.childrenIndicator.setVisibility(View.VISIBLE);
            holder.childrenIndicatorButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    folderOptionsListener.onOptionsClick(item.path);
                }
            });
        } else {
            holder.childrenIndicator.setVisibility(View.GONE);
        }
        // This captures the position, so the menu acts on whatever item sits at that index when
        // tapped.
        holder.overflowButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showOverflowMenu(v, position);
            }
        });
        holder.displayName.setText(buildLabel(item));
        holder.options.setVisibility(View.VISIBLE);
        // Both icons are hidden first. Each branch then shows only what it needs, so a recycled
        // row never keeps stale icons.
        AppUtils.setGone(holder.offline, holder.subscribed);
        if (item.hasUnread) {
            if (item.flagged) {
                AppUtils.showViews(holder.offline, holder.subscribed);
            } else {
                AppUtils.showViews(holder.offline);
            }
        } else if (item.flagged) {
            AppUtils.showViews(holder.subscribed);
        } else {
            // With neither flag set, the whole options area is hidden, not just the icons.
            holder.options.setVisibility(View.GONE);
        }
        return view;
    }

    private String getFolderName(FolderItem item) {
        return item.name;
    }

    /**
     * A bookmark's display name replaces the folder label entirely, with no count or marker.
     * Otherwise the label is, for example, "Inbox (5) *" for a count of 5 on a marked folder.
     */
    private String buildLabel(FolderItem item) {
        Bookmark bookmark = item.bookmark;
        if (bookmark != null) {
            return BookmarkUtils.getDisplayName(bookmark);
        }
        StringBuilder sb = new StringBuilder();
        sb.append(getFolderName(item));
        int count = unreadCounts.getFolderIdForAccount(accountEmail, item.path);
        // A zero leaves the name bare, with no "(0)".
        if (count != 0) {
            sb.append(String.format(" (%s)", count));
        }
        if (isFolderMarked(item)) {
            sb.append(" *");
        }
        return sb.toString();
    }

    private View getOrInflateView(View convertView, ViewGroup parent) {
        if (convertView != null) {
            return convertView;
        }
        return inflater.inflate(R.layout.folders_list_item, parent, false);
    }

    private boolean isFolderMarked(FolderItem item) {
        return com.elmelia.utils.AppUtils.hasEntry(accountEmail, item.path);
    }

    /**
     * The menu is rebuilt on every tap so it reflects the item currently at this position.
     * Overflow inside the popup is disabled.
     */
    private void showOverflowMenu(View anchor, final int position) {
        ActionBarMenu toolbar = new ActionBarMenu(activity);
        actions.buildMenu(toolbar, position);
        ToolbarCallback callback = new ToolbarCallback() {
            @Override
            public void onItemClick(int action, View item) {
                actions.runMenuAction(action, position);
            }

            @Override
            public boolean isOverflowEnabled() {
                return false;
            }
        };
        PopupMenus.createOverflowPopup(anchor, ActionBarItems.fromMenu(toolbar), callback);
    }

    /**
     * This keeps the caller's list itself, so the caller must not change it afterwards without
     * calling this again.
     */
    public void setItems(List<FolderItem> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    public void setFolderListener(FolderOptionsListener listener) {
        this.folderOptionsListener = listener;
    }
}
