/*
 * Adds a two-item context menu to the attachments list and turns the chosen item into save events
 * on the activity event bus. Long-pressing a row builds the menu. The activity's context-item
 * selection comes back over the bus, and this class resolves it to either saving the pressed row's
 * position or saving all attachments. Whoever listens for OnMenuSaveAttachment does the actual
 * saving.
 */
package com.elmelia.attachmentcomponent;

import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.elmelia.ActivityEventBus;
import com.elmelia.activity.messageactivity.OnContextItemSelected;
import com.elmelia.activity.messageactivity.OnMenuSaveAttachment;
import com.elmelia.eventing.EventBusCookies;

public class AttachmentsContextMenu {

    /**
     * Menu item ids, matched against getItemId in onContextItemSelected, so they must stay
     * distinct.
     */
    static final int MenuSaveAttachment = 1;
    static final int MenuSaveAllAttachments = 2;

    private EventBusCookies _cookies = new EventBusCookies();

    private ActivityEventBus _bus;

    private ListView _attachmentsList;

    public AttachmentsContextMenu(ActivityEventBus bus, ListView attachmentsList) {
        _bus = bus;
        _attachmentsList = attachmentsList;

        bindToBus();
        bindToEvents();
    }

    private void bindToBus() {
        _cookies.add(_bus, new OnContextItemSelected() {
            @Override
            public boolean onItem(MenuItem item) {
                return onContextItemSelected(item);
            }
        });
    }

    private void bindToEvents() {
        _attachmentsList.setOnCreateContextMenuListener(new View.OnCreateContextMenuListener() {
            @Override
            public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
                menu.add(Menu.NONE, MenuSaveAttachment, Menu.NONE, "Save Attachment");
                menu.add(Menu.NONE, MenuSaveAllAttachments, Menu.NONE, "Save All Attachment");
            }
        });
    }

    public boolean onContextItemSelected(MenuItem item) {
        // The menu info supplies the adapter position of the long-pressed row.
        AdapterView.AdapterContextMenuInfo menuInfo = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();

        // With no menu info there is no row position, so the selection is reported as unhandled.
        if (menuInfo == null) {
            return false;
        }

        switch (item.getItemId()) {
            case MenuSaveAttachment: {
                _bus.fire(OnMenuSaveAttachment.class).onSave(menuInfo.position);
                return true;
            }
            case MenuSaveAllAttachments: {
                _bus.fire(OnMenuSaveAttachment.class).onSaveAll();
                return true;
            }
        }

        // Ids not created by this menu are reported as unhandled.
        return false;
    }

}
