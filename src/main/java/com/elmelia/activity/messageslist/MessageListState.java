/*
 * Holds the latest folder-load result for a message list and announces it on its EventBus.
 * setMessage either fires OnFolderNotFound for a folder-not-found exception and leaves the fields
 * untouched, or copies the message count and sort, assigns a new requestId and fires
 * ChangeListener.
 */
package com.elmelia.activity.messageslist;

import com.jalnetor.commons.Ids;
import com.elmelia.IndexState;
import com.elmelia.MailMessage;
import com.elmelia.eventing.EventBus;
import com.elmelia.utils.AppUtils;

public class MessageListState {
    private EventBus changes = new EventBus();

    public int uid;
    public int requestId;
    public IndexState sort;

    private void fireChanged() {
        changes.fire(ChangeListener.class).onChanged();
    }

    private void fireReload() {
        changes.fire(OnFolderNotFound.class).execute();
    }

    public EventBus getChanges() {
        return changes;
    }

    public void setMessage(MailMessage message) {
        if (AppUtils.isFolderNotFound(message.exception)) {
            fireReload();
        } else {
            requestId = Ids.newId();
            uid = message.messagesCount;
            sort = message.indexState;
            fireChanged();
        }
    }
}
