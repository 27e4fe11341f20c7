/*
 * Fills one message-list row view: it gets a MessageSnippet for the position, binds it through a
 * new MessageItemBinder and wires the row's checkbox to the selection. Snippets are cached on the
 * MessageState as rowSnippet, and a cached one has its flags refreshed from the message instead of
 * being rendered again. The static flags bindRows and bindClicks turn binding and click wiring on
 * or off for every instance at once.
 */
package com.elmelia.activity.messageslist;

import android.view.View;
import android.widget.Checkable;

import callbacks.SelectionChangedEvent;

import com.jalnetor.activity.ActivityEventBus;
import com.google.inject.Inject;
import com.elmelia.models.MessageState;

public class MessageRowBinder {
    public static boolean bindRows = true;
    public static boolean bindClicks = true;

    private MessagesListLoader messageList;
    private MessagesListState rowOptions;
    private StringSet formatter;
    private SelectionController selection;
    private String folderName;
    private String accountName;
    private ActivityEventBus activity;
    private RequestedFields rowFactory;

    @Inject
    public MessageRowBinder(ActivityEventBus activity, String accountName, String folderName, MessagesListLoader messageList,
                            StringSet formatter, SelectionController selection, RequestedFields rowFactory, MessagesListState listState) {
        this.rowOptions = listState;
        this.activity = activity;
        this.accountName = accountName;
        this.folderName = folderName;
        this.messageList = messageList;
        this.formatter = formatter;
        this.selection = selection;
        this.rowFactory = rowFactory;
    }

    private void setClickListeners(final MessageListItemHolder holder, final int position) {
        ((View) holder.checkbox).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // position is captured at bind time; each bind replaces the listener, so the
                // listener follows the row's current position.
                onRowClicked(holder.checkbox, position);
            }
        });

        if (holder.checkboxArea != null) {
            holder.checkboxArea.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The area click toggles the checkbox first, so onRowClicked reads the new
                    // state, just as with a direct checkbox click.
                    holder.checkbox.setChecked(!holder.checkbox.isChecked());
                    onRowClicked(holder.checkbox, position);
                }
            });
        }
    }

    public MessageSnippet getRow(int position) {
        MessageState message = messageList.getMessageAt(position);

        MessageSnippet snippet = message != null ? message.rowSnippet : null;

        if (snippet == null) {
            // With no cached snippet, or no message at all, the row is rendered from scratch.
            snippet = MessageSnippet.fromRecord(MessageRenderer.loadAndRender(rowOptions, position, accountName, folderName, formatter, messageList, rowFactory));
        } else {
            snippet.encrypted = message.encrypted;
            snippet.seen = message.seen;
            snippet.answered = message.answered;
            snippet.flagged = message.flagged;
        }
        // The unread mark is recomputed on every call from whether the sender is in formatter;
        // when there is no message, the snippet is neither marked nor cached.
        if (message != null) {
            snippet.unread = formatter.contains(message.sender);
            message.rowSnippet = snippet;
        }
        return snippet;
    }

    protected void onRowClicked(Checkable view, int position) {
        selection.onItemChecked(view, view.isChecked(), position);
        activity.fire(SelectionChangedEvent.class).onSelectionChanged(view.isChecked());
    }

    public void bindRow(int position, View view) {
        MessageSnippet snippet = getRow(position);

        MessageItemBinder binder = new MessageItemBinder(view, rowOptions);
        if (bindRows) {
            binder.bind(snippet);
        }
        if (bindClicks) {
            setClickListeners(binder.getHolder(), position);
        }
    }
}
