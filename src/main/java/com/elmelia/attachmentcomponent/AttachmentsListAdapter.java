/*
 * Adapts the shared attachments list to list rows, each showing a display name and a download
 * button. The row count follows the list size. Each row's download click fires OnAttachmentClicked
 * on the bus with that row's position. A row's name comes from the attachment's file name, or
 * failing that from a content lookup on its URI, or failing that from the raw URI string.
 */
package com.elmelia.attachmentcomponent;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elmelia.ActivityEventBus;
import com.elmelia.R;
import com.elmelia.activity.messageactivity.OnAttachmentClicked;
import com.elmelia.dependency.Di;
import com.elmelia.diag.GcTracker;
import com.elmelia.models.Attachment;
import com.elmelia.utils.ContentUtils;

public class AttachmentsListAdapter extends BaseAdapter {

    private ActivityEventBus _bus;
    private AttachmentsList _attachments;
    private LayoutInflater _inflater;
    private ContentUtils _contentUtils;

    public AttachmentsListAdapter(ActivityEventBus bus, AttachmentsList attachments) {
        GcTracker.onCtor(this);

        _bus = bus;
        _attachments = attachments;

        _contentUtils = new ContentUtils();
        // The inflater comes from the application context rather than from an activity.
        _inflater = (LayoutInflater) Di.getAppContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public int getCount() {
        return _attachments.size();
    }

    public Object getItem(int i) {
        return i;
    }

    public long getItemId(int i) {
        return i;
    }

    public View getView(final int position, View view, ViewGroup viewGroup) {
        View result = _inflater.inflate(R.layout.attachments_list_item, viewGroup, false);

        TextView text = (TextView) result.findViewById(R.id.text);

        View download = result.findViewById(R.id.download);
        download.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The final position is captured, so a click reports the row this view was built
                // for.
                _bus.fire(OnAttachmentClicked.class).onClicked(position);
            }
        });

        Attachment entry = _attachments.get(position);
        text.setText(getDisplayName(entry));

        return result;
    }

    /**
     * For example, if fileName is null, getContentName is asked about the parsed contentUri, and
     * if that also returns null, the URI string itself is shown.
     */
    private String getDisplayName(Attachment entry) {

        if (entry.fileName != null) {
            return entry.fileName;
        }

        // This is reached only when the file name is null.
        Uri contentUri = Uri.parse(entry.contentUri);
        String name = _contentUtils.getContentName(contentUri);

        if (name != null) {
            return name;
        }

        return entry.contentUri;
    }

}
