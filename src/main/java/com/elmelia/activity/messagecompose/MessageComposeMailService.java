/*
 * Resolves an account's folders by sender email and folder type, and looks up a stored message by
 * uid. The drafts and outbox helpers are shorthand for getFolder with a fixed type.
 */
package com.elmelia.activity.messagecompose;

import com.google.inject.Inject;
import com.elmelia.dependency.Di;
import com.elmelia.models.Account;
import com.elmelia.models.DbFolder;
import com.elmelia.models.FolderType;
import com.elmelia.models.MessagesRepository;
import com.elmelia.models.Msg;

public class MessageComposeMailService {
    private MessagesRepository _messages;

    @Inject
    public MessageComposeMailService(MessagesRepository messages) {
        _messages = messages;
    }

	/* Folders */

    public DbFolder getDrafts(String email) {
        return getFolder(email, FolderType.Drafts);
    }

    public DbFolder getOutbox(String email) {
        return getFolder(email, FolderType.Outbox);
    }

    /**
     * The account is found through Di.getAccounts by email, then its folder of the requested type
     * is taken from account.folders.
     */
    public DbFolder getFolder(String email, FolderType type) {
        Account account = Di.getAccounts().getByEmail(email);
        return account.folders.getFolderByType(type);
    }

    /**
     * The int id becomes its decimal uid string, and the message's from value is returned.
     */
    public String getMessageOwner(int id) {
        Msg msg = _messages.getMessageByUid(Long.toString(id));
        return msg.from;
    }
}
