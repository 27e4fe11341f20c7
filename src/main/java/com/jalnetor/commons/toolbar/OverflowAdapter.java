/*
 * List adapter that renders ToolbarItem entries as overflow rows, each with an optional icon and a
 * title in the theme's overflow text colour. Whether rows get an icon column is decided once in
 * the constructor: if any item has an icon, rows without one keep an invisible placeholder so
 * titles line up; otherwise every icon view is removed from the layout.
 */
package com.jalnetor.commons.toolbar;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalnetor.commons.ThemeHelper;
import com.jalnetor.commons.utils.AppUtils;
import com.jalnetor.commonslibrary.R;

import java.util.List;

public class OverflowAdapter extends BaseAdapter {

    private static class ViewHolder {
        public ImageView icon;
        public TextView title;
    }

    private List<ToolbarItem> items;
    private int textColor;
    private boolean hasIcons;
    private LayoutInflater inflater;
    private final int iconSize = AppUtils.getCachedInteger(24);
    private final int padding = AppUtils.getCachedInteger(8);

    public OverflowAdapter(Context context, List<ToolbarItem> items) {
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.items = items;

        // The scan runs once at construction, so items added to the list later do not change
        // hasIcons.
        for (ToolbarItem i : items) {
            if (i.iconRes > 0) {
                hasIcons = true;
            }
        }

        ThemeHelper helper = new ThemeHelper(context);
        textColor = helper.getColor(R.attr.overflow_textColor);
    }

    private ViewHolder createHolder(View v) {
        ViewHolder h = new ViewHolder();
        h.icon = (ImageView) v.findViewById(R.id.image);
        h.title = (TextView) v.findViewById(R.id.title);
        return h;
    }

    private View getConvertView(View v, ViewGroup p) {
        if (v != null)
            return v;
        return inflater.inflate(R.layout.toolbar_overflow_item, p, false);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int index) {
        return items.get(index);
    }

    @Override
    public long getItemId(int index) {
        // Every row reports id 0, so callers identify rows by position.
        return 0;
    }

    @Override
    public View getView(int index, View v, ViewGroup parent) {
        // Reuses the recycled row when one is given; the holder is built again from that row on
        // each call rather than stored on the view.
        v = getConvertView(v, parent);
        ViewHolder h = createHolder(v);
        ToolbarItem item = items.get(index);

        if (hasIcons) {
            if (item.iconRes > 0) {
                h.icon.setVisibility(View.VISIBLE);
                h.icon.setImageResource(item.iconRes);
            } else {
                // INVISIBLE keeps the icon's space, so this title lines up with rows that do show
                // an icon.
                h.icon.setVisibility(View.INVISIBLE);
            }
        } else {
            h.icon.setVisibility(View.GONE);
        }

        h.title.setText(item.title);
        h.title.setTextColor(textColor);
        return v;
    }
}
