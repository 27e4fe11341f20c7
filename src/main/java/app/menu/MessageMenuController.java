/*
 * Connects a message fragment's menu to MessageMenuBuilder and MenuItemDispatcher. Most add*Items
 * methods add one builder item only when a particular MessageFlags bit is set, and four add theirs
 * unconditionally. setFlags must run before any flag-reading method is called, or those methods
 * fail on a null field. A selection is passed to the dispatcher.
 */
package app.menu;

import android.app.Activity;
import android.view.Menu;
import android.view.MenuItem;

import com.jalnetor.commons.utils.AndroidUtils;
import com.elmelia.AppEventBus;
import com.elmelia.activity.messageactivity.MessageFragment;
import com.elmelia.spam.SpamClassifier;
import com.elmelia.utils.AppUtils;

public class MessageMenuController {
    private MessageMenuBuilder menuBuilder;
    private MenuItemDispatcher dispatcher;
    private boolean isSaneBoxEnabled;
    private MessageFlags flags;

    public MessageMenuController(MessageFragment fragment, String account, String folder, boolean strict) {
        Activity activity = AndroidUtils.getActivityOfFragment(fragment);
        AppEventBus eventBus = fragment.getAppEventBus();
        menuBuilder = new MessageMenuBuilder(activity);
        dispatcher = new MenuItemDispatcher(activity, eventBus, account, folder);
        // Computed once here; it only decides whether delete offers the device/server submenu.
        isSaneBoxEnabled = AppUtils.matchesAddress(account, folder, strict);
    }

    /**
     * Both spam-classifier methods return early when the classifier is disabled, before reading
     * flags.
     */
    public void addClassifyItems(Menu menu) {
        if (SpamClassifier.isDisabled()) {
            return;
        }

        if (flags.isSpam()) {
            menuBuilder.addUndoItem(menu);
        }
    }

    public void addCopyItems(Menu menu) {
        if (SpamClassifier.isDisabled()) {
            return;
        }

        // The attachment-saveable bit gates the "not spam" item with id 95.
        if (flags.isAttachmentSaveable()) {
            menuBuilder.addRedoItem(menu);
        }
    }

    public void addSaneBoxItems(Menu menu) {
        if (flags.isSnoozed()) {
            menuBuilder.addSaneBoxItem(menu, flags);
        }
    }

    public void addShowItems(Menu menu) {
        if (flags.isRead()) {
            menuBuilder.addSnoozeItem(menu);
        }
    }

    public void addArchiveItems(Menu menu) {
        if (flags.isArchived()) {
            menuBuilder.addClassifyItem(menu);
        }
    }

    public void addLabelItems(Menu menu) {
        if (flags.isLabelled()) {
            menuBuilder.addClassifySenderItem(menu);
        }
    }

    public void addPrintItems(Menu menu) {
        menuBuilder.addNoopItem(menu);
    }

    public void addResendItems(Menu menu) {
        menuBuilder.addSenderItem(menu);
    }

    public void addSpamItems(Menu menu) {
        if (flags.isEncrypted()) {
            menuBuilder.addNoopItem2(menu);
        }
    }

    public void addMoveItems(Menu menu) {
        if (flags.isMarkedForSync()) {
            menuBuilder.addCopyBetweenAccountsItem(menu);
        }
    }

    public void addMoveAccountItems(Menu menu) {
        if (flags.isReplyable()) {
            menuBuilder.addSpamItem(menu);
        }
    }

    /**
     * Returns null when the starred bit is clear, so callers must handle a missing item.
     */
    public MenuItem addReplyItems(Menu menu) {
        if (flags.isStarred()) {
            boolean isPromptDeleteMode = AppUtils.shouldPromptForDelete(isSaneBoxEnabled);
            return menuBuilder.addMoveSubMenu(menu, isPromptDeleteMode);
        } else {
            return null;
        }
    }

    public void addSaveItems(Menu menu) {
        menuBuilder.addMoveToItem(menu);
    }

    public void addForwardItems(Menu menu) {
        if (flags.isFlagged()) {
            menuBuilder.addMoveAccountItem(menu);
        }
    }

    public void addSnoozeItems(Menu menu) {
        menuBuilder.addSortItem(menu);
    }

    public void addTestItems(Menu menu) {
        if (flags.isSaneBoxFolder()) {
            menuBuilder.addSnoozeMenuItem(menu);
        }
    }

    /**
     * The dispatcher always receives an empty uid array, so uid-based actions run with no
     * selection.
     */
    public boolean onMenuItemSelected(MenuItem item) {
        String[] selectedUids = AndroidUtils.arrayOf(new String[0]);
        return dispatcher.dispatch(item, selectedUids);
    }

    public void setFlags(MessageFlags flags) {
        this.flags = flags;
    }
}
