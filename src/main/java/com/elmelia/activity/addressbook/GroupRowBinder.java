/*
 * Shows a group's name in a list row and stores the Group as the row's tag, which
 * AddressBookContextMenu reads back to learn which group a menu click targets.
 */
package com.elmelia.activity.addressbook;

import android.view.View;
import android.widget.TextView;

import com.elmelia.library.R;

public class GroupRowBinder {

    private View row;
    private Group group;
    private RowViews views = new RowViews();

    public GroupRowBinder(View convertView, Group group) {
        row = convertView;
        this.group = group;

        bindViews();
        bindName();

        row.setTag(this.group);
    }

    private void bindViews() {
        views.name = (TextView) row.findViewById(R.id.name);
    }

    private void bindName() {
        views.name.setText(group.name);
    }

    public static class RowViews {
        public TextView name;
    }
}
