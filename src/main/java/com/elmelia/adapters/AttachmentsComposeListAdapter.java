/*
 * Lists the attachments of a message being composed, one row each, showing the name and size with
 * a remove button. The name falls back to the content's name looked up from its URI, and the size
 * is always read from the URI. Removing an entry from the shared attachments collection refreshes
 * the list.
 */
package com.elmelia.adapters;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.elmelia.R;
import com.elmelia.activity.messagecompose.MessageComposeAttachments;
import com.elmelia.dependency.Di;
import com.elmelia.diag.GcTracker;
import com.elmelia.models.Attachment;
import com.elmelia.utils.ContentUtils;

public class AttachmentsComposeListAdapter extends BaseAdapter {

    private MessageComposeAttachments _attachments;
    private LayoutInflater _inflater;
    private ContentUtils _contentUtils;

    public AttachmentsComposeListAdapter(MessageComposeAttachments attachments) {
        GcTracker.onCtor(this);
        _attachments = attachments;
        _inflater = (LayoutInflater) Di.getAppContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        _contentUtils = new ContentUtils();
    }

    public int getCount() {
        return _attachments.size();
    }

    public Object getItem(int position) {
        return _attachments.get(position);
    }

    /**
     * Row ids are positions, so they shift when an earlier attachment is removed.
     */
    public long getItemId(int position) {
        return position;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        Attachment attachment = _attachments.get(position);

        Uri uri = Uri.parse(attachment.contentUri);
        String contentName = attachment.fileName;
        // A stored file name is used when present; only when it is null is the name looked up
        // through the content URI.
        if (contentName == null) {
            contentName = _contentUtils.getContentName(uri);
        }
        long contentSize = _contentUtils.getContentSize(uri);

        View view = _inflater.inflate(R.layout.attachments_compose_list_item, parent, false);
        TextView name = (TextView) view.findViewById(R.id.name);
        Button remove = (Button) view.findViewById(R.id.remove);

        // The size is printed as a raw number: name "a.pdf" with size 2048 shows "a.pdf (2048)".
        name.setText(String.format("%s (%s)", contentName, contentSize));

        remove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The captured position is the one this row had when built. notifyDataSetChanged
                // rebuilds the rows, so each button gets its current position again.
                _attachments.remove(position);
                notifyDataSetChanged();
            }
        });

        return view;
    }
}
