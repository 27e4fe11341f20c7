/*
 * Feeds the tag dialog's list view from the shared TagItem list, one checkbox row per item. A
 * click copies the checkbox state back into its TagItem, which is where the dialog later reads the
 * selection.
 */
package com.jalnetor.logging;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;

import com.jalnetor.commonslibrary.R;

import java.util.List;

public class TagsAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private List<LogcatTagsDialog.TagItem> items;

    public TagsAdapter(Context context, List<LogcatTagsDialog.TagItem> list) {
        this.inflater = (LayoutInflater) context.getSystemService("layout_inflater");
        this.items = list;
    }

    @Override
    public int getCount() {
        return this.items.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, not the TagItem.
        return Integer.valueOf(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        // A new row is inflated on every call, so the view passed in is never reused.
        View inflate = this.inflater.inflate(R.layout.logcat_tags_dialog_item, viewGroup, false);
        final LogcatTagsDialog.TagItem tagItem = this.items.get(position);
        final CheckBox checkBox = (CheckBox) inflate.findViewById(R.id.checkbox);
        checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tagItem.checked = checkBox.isChecked();
            }
        });
        checkBox.setText(tagItem.tag);
        // Runs after the listener is set, which is harmless because setChecked fires no click
        // listener.
        checkBox.setChecked(tagItem.checked);
        return inflate;
    }
}
