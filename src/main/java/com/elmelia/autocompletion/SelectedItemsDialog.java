/*
 * Dialog listing a given set of contacts, with check state read from a shared ContactCompletion.
 * Tapping a row toggles that contact, All and None select or deselect the whole list passed in,
 * and Back or the action bar home item dismisses. After each change the adapter is redrawn, and
 * the counter and title show the selection count. onCreate sets the layout before looking up
 * views, and looks up views before binding listeners and building the adapter. The mode must be
 * MODE_ADD or MODE_REMOVE, and onCreate throws otherwise.
 */
package com.elmelia.autocompletion;

import android.content.Context;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.jalnetor.commons.utils.AndroidUtils;
import com.elmelia.AppEventBus;
import com.elmelia.contacts.ContactInfo;
import com.elmelia.dialogs.ThemedDialog;
import com.elmelia.library.R;

import java.util.List;

public class SelectedItemsDialog extends ThemedDialog implements View.OnClickListener {

    /**
     * The contacts shown and the set All and None act on; it is not the whole contact list.
     */
    private List<ContactInfo> contacts;
    /**
     * Only validated by checkMode; otherwise it does not change behaviour.
     */
    private int mode;
    private ContactCompletion selection;
    private ContactAdapter adapter;
    private Views views = new Views();

    public SelectedItemsDialog(Context context, List<ContactInfo> contacts,
                               ContactCompletion selection, int mode) {
        super(context, R.style.Empty);
        this.contacts = contacts;
        this.mode = mode;
        this.selection = selection;
    }

    private void checkMode() {
        if (mode != SelectionModes.MODE_ADD && mode != SelectionModes.MODE_REMOVE) {
            // An unknown mode fails at creation instead of producing a dialog with undefined
            // behaviour.
            throw new RuntimeException("Unexpected " + mode);
        }
    }

    private void bindListeners() {
        views.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long id) {
                // Forwards to onItemPicked so subclasses can override the row handling.
                onItemPicked(views.listView, view, i, id);
            }
        });
        views.backButton.setOnClickListener(this);
        views.allButton.setOnClickListener(this);
        views.noneButton.setOnClickListener(this);
    }

    private void findViews() {
        views.obsoleteActionsView = findViewById(R.id.obsolete_actions);
        views.backButton = (Button) findViewById(R.id.back);
        views.allButton = (Button) findViewById(R.id.all);
        views.noneButton = (Button) findViewById(R.id.none);
        views.counterView = (TextView) findViewById(R.id.counter);
        views.listView = (ListView) findViewById(android.R.id.list);
    }

    private void selectContacts() {
        // ContactCompletion.select also pulls in groups that contain these contacts and then
        // notifies its listener.
        selection.select(contacts);
    }

    private void dismissDialog() {
        dismiss();
    }

    private void refreshAdapter() {
        // The adapter reads the shared selectedIds set, so a redraw is enough to show the new
        // checks.
        adapter.notifyDataSetChanged();
        updateTitle();
    }

    private void selectAllAndRefresh() {
        selectContacts();
        refreshAdapter();
    }

    private void deselectAllAndRefresh() {
        deselectContacts();
        refreshAdapter();
    }

    private void deselectContacts() {
        selection.deselect(this.contacts);
    }

    private void updateTitle() {
        // The count excludes selected groups. An empty title is set at zero, and otherwise the
        // count, e.g. 3, becomes the title.
        int total = selection.getCount();
        views.counterView.setText("" + selection.getCount());

        if (total != 0) {
            setTitle(AndroidUtils.toStringOrNull(total));
        } else {
            setTitle("");
        }
    }

    protected void onItemPicked(ListView listView, View v, int position, long id) {
        // The adapter's row id is cast to int and used as the contact id to toggle.
        this.selection.toggle((int) id);
        refreshAdapter();
    }

    @Override
    public void onClick(View v) {
        if (v == views.allButton) {
            selectAllAndRefresh();
        } else if (v == views.noneButton) {
            deselectAllAndRefresh();
        } else if (v == views.backButton) {
            dismissDialog();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Hide the default title bar
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The window feature is requested before super.onCreate and setContentView, since Android
        // rejects it once content is added.
        super.onCreate(savedInstanceState);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
        }

        setContentView(R.layout.contacts_chooser_selected_items);

        // Needs the layout set above; bindListeners and the adapter below depend on these views.
        findViews();
        bindListeners();

        adapter = new ContactAdapter(getContext(),
                new AppEventBus(), contacts, selection.getSelectedIds(), true, Integer.MAX_VALUE, true);
        views.listView.setAdapter(adapter);

        AndroidUtils.setGone(views.obsoleteActionsView);

        checkMode();
        // Shows the initial count before any interaction.
        updateTitle();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home dismisses, and the item is still passed on to the superclass.
        if (item.getItemId() == android.R.id.home) {
            dismissDialog();
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Holds the views found in findViews so handlers can compare clicks against them.
     */
    private static class Views {
        public ListView listView;
        public View backButton;
        public Button allButton;
        public Button noneButton;
        public View obsoleteActionsView;
        public TextView counterView;
    }
}
