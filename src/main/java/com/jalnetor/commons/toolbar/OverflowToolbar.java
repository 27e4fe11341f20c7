/*
 * Builds a horizontal toolbar of icon buttons inside an activity's LinearLayout, plus an overflow
 * button that opens a popup of the remaining items. getItemView adds a button at once, while
 * addItem queues an item for the overflow popup and adds the overflow button on the first such
 * call. Button clicks either open a submenu popup or go to the ToolbarCallback given to
 * setListener, and popups are built by PopupMenus with that same callback.
 */
package com.jalnetor.commons.toolbar;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.jalnetor.commons.utils.DrawableUtils;
import com.jalnetor.commons.utils.ThemeUtils2;
import com.jalnetor.commons.utils.ToastHelper;
import com.jalnetor.commonslibrary.R;

import java.util.ArrayList;
import java.util.List;

public class OverflowToolbar {

    private Activity activity;
    private LayoutInflater inflater;
    private LinearLayout container;
    private List<ToolbarItem> overflowItems = new ArrayList<>();
    private ToolbarCallback listener;
    private int overflowIcon;

    public OverflowToolbar(Activity activity, int containerResId) {
        // Passing -1 makes the other constructor take the overflow icon from the theme.
        this(activity, containerResId, -1);
    }

    public OverflowToolbar(Activity activity, int containerResId, int overflowIcon) {
        this.activity = activity;
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The id must name a LinearLayout in the activity's current content view; a missing view
        // leaves container null and the background call below throws.
        container = (LinearLayout) activity.findViewById(containerResId);
        this.overflowIcon = overflowIcon == -1 ? ThemeUtils2.getResourceId(getTheme(), R.attr.myToolbarStyle, R.attr.toolbarOverflowIcon) : overflowIcon;
        container.setBackgroundDrawable(ThemeUtils2.getDrawable(getTheme(), R.attr.myToolbarStyle, android.R.attr.background));
    }

    private View createItemView(final ToolbarItem item) {
        final android.content.res.Resources res = activity.getResources();
        // iconRes must name a drawable that loads as a BitmapDrawable, since createButton casts
        // it.
        final Drawable d = res.getDrawable(item.iconRes);
        final Button button = createButton(activity, d, item.title);
        button.setId(item.id);
        button.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT));
        container.addView(button);

        // The overflow button gets its click handler in addOverflowItem instead.
        if (item.id != R.id.overflow) {
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    List<ToolbarItem> subItems = item.subItems;
                    // An item with subItems opens them in a popup anchored at its button and is
                    // not dispatched itself.
                    if (subItems != null) {
                        showSubmenu(button, subItems);
                    } else {
                        dispatchItemClick(item.id);
                    }
                }
            });
        }

        return button;
    }

    private void addOverflowItem() {
        ToolbarItem overflow = new ToolbarItem();
        overflow.id = R.id.overflow;
        overflow.iconRes = overflowIcon;
        // getItemView adds the overflow button to the container at once, after any buttons already
        // there.
        final View overflowView = getItemView(overflow);
        overflowView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showOverflowMenu(overflowView);
            }
        });
    }

    private Button createButton(Context activity, Drawable icon, CharSequence title) {
        Button b = new Button(activity);
        b.setBackgroundDrawable(getButtonBackground());
        // l is the toolbar height and h the icon width, so the bounds (0, 0, h, l) give the icon a
        // box h wide and l tall, with the bitmap centred in it.
        int l = (int) ThemeUtils2.getDimension(getTheme(), R.attr.myToolbarStyle, R.attr.toolbarHeight);
        int h = (int) ThemeUtils2.getDimension(getTheme(), R.attr.myToolbarStyle, R.attr.toolbarItemIconWidth);
        BitmapDrawable d = (BitmapDrawable) icon;
        d.setBounds(0, 0, h, l);
        d.setGravity(Gravity.CENTER);
        // The stateful wrapper needs the same bounds because setCompoundDrawables uses the bounds
        // already set on the drawable.
        Drawable disable = DrawableUtils.makeDisabledStateful(d);
        disable.setBounds(0, 0, h, l);
        b.setCompoundDrawables(disable, null, null, null);
        b.setSingleLine(true);
        b.setGravity(Gravity.CENTER_VERTICAL);
        // No text is set on the button; the title goes only to ToastHelper.setLongClickText.
        ToastHelper.setLongClickText(b, title);
        b.setPadding(0, 0, 0, 0);
        b.setMinWidth(0);
        b.setMinimumWidth(0);
        return b;
    }

    private Resources.Theme getTheme() {
        return activity.getTheme();
    }

    public View getItemView(ToolbarItem item) {
        return createItemView(item);
    }

    public void addItem(ToolbarItem item) {
        // Only the first queued item adds the overflow button, so it is created once per fill and
        // sits after the buttons added before it.
        if (overflowItems.size() == 0)
            addOverflowItem();
        overflowItems.add(item);
    }

    public void clear() {
        // The views and overflowItems are both removed.
        container.removeAllViews();
        // After clearing, the next addItem sees an empty list and adds a new overflow button.
        overflowItems.clear();
    }

    public View findItemView(int itemId) {
        return container.findViewById(itemId);
    }

    protected void dispatchItemClick(int itemId) {
        if (listener == null)
            return;
        // Toolbar buttons pass no view to the callback, while popup rows pass their row view.
        listener.onItemClick(itemId, null);
    }

    protected Drawable getButtonBackground() {
        return ThemeUtils2.getDrawable(getTheme(), R.attr.myToolbarStyle, R.attr.toolbarItemBackground);
    }

    protected void showOverflowMenu(View anchor) {
        showPopup(anchor, overflowItems);
    }

    public void setListener(ToolbarCallback listener) {
        this.listener = listener;
    }

    public void showPopup(View anchor, List<ToolbarItem> items) {
        // PopupMenus calls listener.isOverflowEnabled() here, so setListener must have been given
        // a non-null callback before any popup opens.
        PopupMenus.createOverflowPopup(anchor, items, listener);
    }

    protected void showSubmenu(View anchor, List<ToolbarItem> subItems) {
        showPopup(anchor, subItems);
    }
}
