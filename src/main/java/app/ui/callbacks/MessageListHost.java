package app.ui.callbacks;

import android.app.Activity;
import android.content.Intent;

import com.elmelia.activity.messageslist.MessageListTheme;

import mail.folders.MailFolder;
import mail.model.AccountSummary;
import mail.model.ListState;
import mail.model.MailAction;

import java.util.List;

/**
 * Contract a message list expects from its hosting component: it reports unread count, sync,
 * connection and selection state plus the current theme and view state, loads account summaries
 * for a list of ordered ids, builds compose and view intents for an id, starts or checks mail
 * actions for a profile and a set of message ids, and resolves folders by index or from a message.
 */
public interface MessageListHost {
    int getUnreadCount();
    boolean isSyncing();
    boolean isConnected();
    int getSelectedIndex();
    MessageListTheme getMessageList();
    ListState getViewState();

    List<AccountSummary> loadItems(List<String> orderedIds);
    void notifyError(String summary, String detail);
    Intent createComposeIntent(String id);
    Intent createViewIntent(String id);
    Object startAction(Activity activity, MailAction action, String profileId, List<String> messageIds);
    boolean canHandle(MailAction action, String profileId);
    void selectItem(int index);
    int resolveIndex(int id);
    int getPosition();
    MailFolder getFolder(int index);
    List<MailFolder> listFolders(String message);
}
