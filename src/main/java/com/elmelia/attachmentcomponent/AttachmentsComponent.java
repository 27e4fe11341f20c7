/*
 * Shows a message's attachments in a list, hides their container when there are none, and routes
 * user actions to opening or saving them. One AttachmentsList instance is shared by the opener,
 * saver and adapter, so setAttachments refills it in place and all three see the same rows.
 * Tapping a row opens that attachment by position. Save requests from the context menu and the row
 * download button, and activity results, all arrive over the activity event bus and go to the
 * saver. Bus handlers are registered once, from the constructor.
 */
package com.elmelia.attachmentcomponent;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.elmelia.ActivityEventBus;
import com.elmelia.OnActivityResult;
import com.elmelia.activity.messageactivity.OnAttachmentClicked;
import com.elmelia.activity.messageactivity.OnMenuSaveAttachment;
import com.elmelia.diag.GcTracker;
import com.elmelia.eventing.EventBusCookies;
import com.elmelia.models.Attachment;

import java.util.ArrayList;

public class AttachmentsComponent {

    /**
     * Collects the bus registrations made in bindToBus.
     */
    private EventBusCookies _cookies = new EventBusCookies();

    private ActivityEventBus _bus;

    private ListView _attachmentsList;
    private View _attachmentsContainer;
    /**
     * Created once and never reassigned, because the helpers keep a reference to this same
     * instance; change its contents instead of replacing it.
     */
    private AttachmentsList _attachments = new AttachmentsList();
    private AttachmentOpener _opener;
    private AttachmentSaver _saver;
    private AttachmentsContextMenu _menu;
    private AttachmentsListAdapter _adapter;

    public AttachmentsComponent(ActivityEventBus bus, Activity activity, ListView attachmentsList, View attachmentsContainer) {
        GcTracker.onCtor(this);

        _bus = bus;
        _attachmentsList = attachmentsList;
        _attachmentsContainer = attachmentsContainer;

        _opener = new AttachmentOpener(activity, _attachments);
        _saver = new AttachmentSaver(activity, _attachments);
        // The context menu registers its own bus handler and list listener in its constructor.
        _menu = new AttachmentsContextMenu(bus, attachmentsList);
        _adapter = new AttachmentsListAdapter(_bus, _attachments);
        attachmentsList.setAdapter(_adapter);

        wire();
    }

    /**
     * A null argument is ignored and leaves the current rows and visibility unchanged, while an
     * empty list clears the rows and hides the container.
     */
    public void setAttachments(ArrayList<Attachment> attachments) {
        if (attachments == null) {
            return;
        }

        _attachments.clear();
        _attachments.addAll(attachments);
        // Notify only after refilling, so the list view re-reads getCount and its rows from the
        // shared list.
        _adapter.notifyDataSetChanged();

        if (_attachments.size() == 0) {
            setVisibility(View.GONE);
        } else {
            setVisibility(View.VISIBLE);
        }
    }

    private void setVisibility(int visibility) {
        _attachmentsContainer.setVisibility(visibility);
    }

    private void wire() {
        bindToEvents();
        bindToBus();
    }

    private void bindToEvents() {
        _attachmentsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes the shared list, which matches the adapter's row order.
                _opener.openAttachment(position);
            }
        });
    }

    private void bindToBus() {
        _cookies.add(_bus, new OnMenuSaveAttachment() {
            @Override
            public void onSaveAll() {
                _saver.onSaveAllAttachments();
            }

            @Override
            public void onSave(int position) {
                _saver.onSaveAttachment(position);
            }
        });

        _cookies.add(_bus, new OnAttachmentClicked() {
            @Override
            public void onClicked(int position) {
                // The adapter's row download button fires this event, so it saves that single
                // attachment rather than opening it.
                _saver.onSaveAttachment(position);
            }
        });

        _cookies.add(_bus, new OnActivityResult() {
            @Override
            public void onActivityResult(int requestCode, int resultCode, Intent data) {
                // Every activity result fired on the bus is passed to the saver without filtering.
                _saver.onActivityResult(requestCode, resultCode, data);
            }
        });
    }

}
