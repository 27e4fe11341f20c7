/*
 * Tracks the message being edited by its id and the folder it lives in, and stores it through
 * MessageComposeMailService. The first save of a new message adds it to the sender's drafts and
 * records the id. Later saves update that message in a folder of the same type. Send either moves
 * an existing message to the outbox or adds a new one there.
 */
package com.elmelia.activity.messagecompose;

import com.google.inject.Inject;
import com.elmelia.models.DbFolder;
import com.elmelia.models.Msg;

public class MessageComposeMail {
    private MessageComposeMailService _service;

    /**
     * Id of currently edited message. -1 if no such message exists yet.
     */
    private int _id = -1;

    /**
     * Initial container of the edited message. Used for moving the message (update, send).
     * May be null for new messages.
     */
    private DbFolder _folder;

    @Inject
    public MessageComposeMail(MessageComposeMailService service) {
        _service = service;
    }

    public int getId() {
        return _id;
    }

    /**
     * The folder is kept only for an existing message; with -1 it stays as it was, so the first
     * save goes through addMail.
     */
    public void beginEdit(int id, DbFolder initialContainer) {
        _id = id;

        if (_id != -1) {
            _folder = initialContainer;
        }
    }

    public void save(Msg viewMsg) {
        if (_id != -1) {
            updateMail(_id, viewMsg);
        } else {
            addMail(viewMsg);
        }
    }

    public void delete() {
        if (_id != -1) {
            deleteMail(_id);
        }
    }

    /**
     * An existing message is first updated in its current folder and then moved, so the outbox
     * gets the latest content. This uses _folder, which is set by beginEdit or by an earlier save.
     */
    public void send(Msg viewMsg) {
        DbFolder outbox = getOutbox(viewMsg.from);

        if (_id != -1) {
            viewMsg.id = _id;
            _folder.updateMessage(viewMsg);
            _folder.moveMessage(viewMsg, outbox);
        } else {
            outbox.addMessage(viewMsg);
        }
    }

    private void addMail(Msg viewMsg) {
        _folder = getDrafts(viewMsg.from);
        _folder.addMessage(viewMsg);
        // Taking the id that the folder assigned means the next save updates this message instead
        // of adding a duplicate draft.
        _id = viewMsg.id;
    }

    private void updateMail(int id, Msg viewMsg) {
        viewMsg.id = id;
        // The folder is looked up again from the current sender while keeping the same folder
        // type. If the From account changed, the update goes to that account's folder.
        _folder = _service.getFolder(viewMsg.from, _folder.type);
        _folder.updateMessage(viewMsg);
    }

    private void deleteMail(int id) {
        // The id is passed as its decimal uid string; for example, 42 becomes "42".
        _folder.deleteByUids(new String[]{Long.toString(id)});
    }

    private DbFolder getDrafts(String email) {
        return _service.getDrafts(email);
    }

    private DbFolder getOutbox(String email) {
        return _service.getOutbox(email);
    }
}
