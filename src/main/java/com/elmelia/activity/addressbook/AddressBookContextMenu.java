/*
 * Builds the long-press menu for a list of groups and hands each choice to a listener fetched from
 * the event bus. The constructor registers a creation hook on the ListView, so each time the menu
 * opens it gets Delete and Edit items, with this object as their click handler. On a click, the
 * group comes from the tag of the pressed row, which GroupRowBinder sets, and the item id picks
 * the listener.
 */
package com.elmelia.activity.addressbook;

import android.app.Activity;
import android.content.Context;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.jalnetor.errors.activity.ErrorActivity;
import com.elmelia.Strings;
import com.elmelia.eventing.EventBus;

public class AddressBookContextMenu implements MenuItem.OnMenuItemClickListener {

    private static final int ITEM_EDIT = 1;
    private static final int ITEM_DELETE = 2;
    private EventBus eventBus;
    private Context context;

    /**
     * The activity is kept only as the context for launching the error screen when a click fails.
     */
    public AddressBookContextMenu(ListView listView, Activity activity, EventBus eventBus) {
        this.context = activity;
        this.eventBus = eventBus;

        listView.setOnCreateContextMenuListener(new View.OnCreateContextMenuListener() {
            @Override
            public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
                populateMenu(menu);
            }
        });
    }

    private void addItem(ContextMenu menu, int itemId, CharSequence title) {
        // Both items use group 0 and order 0; only the item id tells them apart in
        // onMenuItemClick.
        menu.add(0, itemId, 0, title).setOnMenuItemClickListener(this);
    }

    private void editGroup(Group group) {
        // The listener is looked up at click time rather than held, so whatever handler the bus
        // has then receives the group.
        GroupEditListener listener = eventBus.get(GroupEditListener.class);
        listener.onGroupEdit(group);
    }

    private void deleteGroup(Group group) {
        GroupDeleteListener listener = eventBus.get(GroupDeleteListener.class);
        listener.onGroupDelete(group);
    }

    private void populateMenu(ContextMenu menu) {
        addItem(menu, ITEM_DELETE, Strings.delete());
        addItem(menu, ITEM_EDIT, Strings.edit());
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        try {
            // The cast assumes an AdapterView opened the menu; any exception here or inside a
            // listener is caught below, shown in the error activity, and the click reports false.
            AdapterView.AdapterContextMenuInfo menuInfo = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
            Group group = (Group) menuInfo.targetView.getTag();

            int itemId = item.getItemId();
            if (itemId == ITEM_EDIT) {
                editGroup(group);
                return true;
            }
            if (itemId == ITEM_DELETE) {
                deleteGroup(group);
                return true;
            }
        } catch (Exception e) {
            ErrorActivity.launch(context, e);
        }
        // Returning false for ids other than edit and delete leaves the item unhandled.
        return false;
    }
}
