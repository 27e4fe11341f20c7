/*
 * Routes a selected menu item to an action by its numeric id, using the context, event bus,
 * account and folder fixed at construction. Each branch looks up its collaborator on the event bus
 * when it runs, either MessageActions or one of the listener interfaces, and returns true once it
 * has called it. An id with no branch returns false. An exception thrown by any branch opens the
 * error screen and also returns false.
 */
package app.menu;

import android.content.Context;
import android.view.MenuItem;

import com.jalnetor.commons.Listeners;
import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.diagnostics.DiagnosticDumper;
import com.jalnetor.errors.activity.ErrorActivity;
import com.elmelia.AppEventBus;
import com.elmelia.NotificationUtils;
import com.elmelia.SyncTarget;
import com.elmelia.activity.folderslist.FoldersScreenActivity;
import com.elmelia.activity.messageslist.OnDataChangedListener;
import com.elmelia.activity.messageslist.OnRefreshListener;

public class MenuItemDispatcher {
    private Context context;
    private AppEventBus eventBus;
    private String account;
    private String folder;

    public MenuItemDispatcher(Context context, AppEventBus eventBus, String account, String folder) {
        this.context = context;
        this.eventBus = eventBus;
        this.account = account;
        this.folder = folder;
    }

    /**
     * The actions object is fetched from the event bus on every call and never cached here, so
     * each dispatch uses whatever the bus holds at that moment.
     */
    private MessageActions getActions() {
        return eventBus.get(MessageActions.class);
    }

    private void openSpamList() {
        eventBus.get(OpenSpamListListener.class).onOpenSpamList();
    }

    /**
     * The folders screen always opens at the path "/" for this dispatcher's account, whatever
     * folder is current.
     */
    private void openFoldersScreen() {
        FoldersScreenActivity.launch(context, account, "/");
    }

    /**
     * This only notifies the OnDataChangedListener on the bus; it is what id 84 triggers.
     */
    private void openSettings() {
        eventBus.get(OnDataChangedListener.class).onDataChanged();
    }

    /**
     * Id 14 lands here and starts a compose with this dispatcher's account and folder.
     */
    private void openSpamSettings() {
        NotificationUtils.composeMessage(context, account, folder);
    }

    /**
     * Branches that change messages (ids 113, 71, 72, 123, 87 and 121) call this after the action,
     * so the OnRefreshListener on the bus fires once per handled item.
     */
    private void openFolderScreen() {
        eventBus.get(OnRefreshListener.class).onRefresh();
    }

    /**
     * The range test runs before the single-id tests. For example, id 150 goes to handleMenuItem
     * together with the MenuItem itself, and id 176 lies outside the range and falls to its own
     * branch. selectedUids is passed through unchanged; only the three spam branches read it for
     * logging.
     */
    public boolean dispatch(MenuItem item, String[] selectedUids) {
        try {
            int itemId = item.getItemId();

            // ids 130..170 are handled by the actions as a range
            if (130 <= itemId && itemId <= 170) {
                getActions().handleMenuItem(itemId, account, selectedUids, item);
                return true;
            } else if (itemId == 23) {
                getActions().openAccount(account, folder);
                return true;
            } else if (itemId == 57) {
                getActions().reportSpam();
                return true;
            } else if (itemId == 63) {
                getActions().moveToFolder();
                return true;
            } else if (itemId == 95) {
                // The uid list is joined only when the "Spam" track is enabled, so no string is
                // built when logging is off.
                if (Track.isEnabled("Spam")) {
                    Track.me("Spam", "Menu not spam: %s", DiagnosticDumper.joinStrings(selectedUids));
                }
                getActions().markNotSpam(selectedUids);
                return true;
            } else if (itemId == 100) {
                if (Track.isEnabled("Spam")) {
                    Track.me("Spam", "Menu move from spam: %s", DiagnosticDumper.joinStrings(selectedUids));
                }
                getActions().moveFromSpam(selectedUids);
                return true;
            } else if (itemId == 113) {
                // Id 113 leaves the delete target to preferences, while ids 71 and 72 fix it to
                // device-only or device-and-server.
                getActions().delete(selectedUids, SyncTarget.BasedOnPreferences);
                openFolderScreen();
                return true;
            } else if (itemId == 119) {
                getActions().classifySender(selectedUids);
                return true;
            } else if (176 == itemId) {
                // The two booleans map to copyOrMove's copy and auto parameters: 176 passes (true,
                // true), 122 passes (true, false) and 78 passes (false, false). Each call gets an
                // empty done callback.
                getActions().copyOrMove(account, selectedUids, Listeners.EMPTY_RUNNABLE, true, true);
                return true;
            } else if (98 == itemId) {
                openSpamList();
                return true;
            } else if (97 == itemId) {
                getActions().applyLabel(account, selectedUids);
                return true;
            } else if (122 == itemId) {
                getActions().copyOrMove(account, selectedUids, Listeners.EMPTY_RUNNABLE, true, false);
                return true;
            } else if (78 == itemId) {
                getActions().copyOrMove(account, selectedUids, Listeners.EMPTY_RUNNABLE, false, false);
                return true;
            } else if (123 == itemId) {
                getActions().unsnooze(selectedUids);
                openFolderScreen();
                return true;
            } else if (87 == itemId) {
                getActions().markAsSpam(selectedUids);
                openFolderScreen();
                return true;
            } else if (90 == itemId) {
                getActions().toggleMute();
                return true;
            } else if (88 == itemId) {
                getActions().markAllUnread();
                return true;
            } else if (89 == itemId) {
                getActions().markAllRead();
                return true;
            } else if (91 == itemId) {
                getActions().showHeaders();
                return true;
            } else if (16 == itemId) {
                getActions().refresh();
                return true;
            } else if (121 == itemId) {
                getActions().saveAttachments(selectedUids);
                openFolderScreen();
                return true;
            } else if (71 == itemId) {
                getActions().delete(selectedUids, SyncTarget.DeviceOnly);
                openFolderScreen();
                return true;
            } else if (72 == itemId) {
                getActions().delete(selectedUids, SyncTarget.DeviceAndServer);
                openFolderScreen();
                return true;
            } else if (76 == itemId) {
                openFoldersScreen();
                return true;
            } else if (77 == itemId) {
                openFolderScreen();
                return true;
            } else if (15 == itemId) {
                getActions().refreshAll();
                return true;
            } else if (83 == itemId) {
                getActions().deleteAll();
                return true;
            }
            else if (14 == itemId) {
                openSpamSettings();
                return true;
            }
            else if (84 == itemId) {
                openSettings();
                return true;
            } else if (85 == itemId) {
                if (Track.isEnabled("Spam")) {
                    Track.me("Spam", "Menu move to spam: %s", DiagnosticDumper.joinStrings(selectedUids));
                }
                getActions().moveToSpam(account, selectedUids);
                return true;
            }
            else if (82 == itemId) {
                getActions().printMessages();
                return true;
            }
            else if (74 == itemId) {
                getActions().setStarred(selectedUids, true);
                return true;
            }
            else if (75 == itemId) {
                getActions().setStarred(selectedUids, false);
                return true;
            }
            else if (79 == itemId) {
                getActions().setFlagged(selectedUids, true);
                return true;
            } else if (80 == itemId) {
                getActions().setFlagged(selectedUids, false);
                return true;
            }
            // False tells the caller this id was not handled here.
            return false;
        } catch (Exception ex) {
            // The item counts as not handled even when its branch matched but the action threw.
            ErrorActivity.launch(context, ex);
            return false;
        }
    }

}
