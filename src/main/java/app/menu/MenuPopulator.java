package app.menu;

import android.content.Context;
import android.view.Menu;

import com.elmelia.activity.messageactivity.MessageFragment;

/**
 * Fills an options menu from the shown screen.
 */
public class MenuPopulator {
    /**
     * While the drawer holds the screen only the entries that need no list are offered.
     */
    public static void populateListMenu(Context context, Menu menu) {
        MessageMenu.addListItems(menu);
    }

    public static void populateAccountMenu(Menu menu, MessageMenu messageMenu) {
        messageMenu.addAccountItems(menu);
    }

    public static void populateFolderMenu(Menu menu, MessageMenu messageMenu) {
        messageMenu.addFolderItems(menu);
    }

    /**
     * The message's entries, as its flags allow. Before a message has loaded there are no flags,
     * and the menu stays as it is.
     */
    public static void populateMessageMenu(Menu menu, MessageFragment fragment) {
        if (fragment == null || !fragment.isMessageLoaded())
            return;

        MessageMenuController c = fragment.getMenuHandler();
        c.addReplyItems(menu);
        c.addForwardItems(menu);
        c.addMoveItems(menu);
        c.addMoveAccountItems(menu);
        c.addSpamItems(menu);
        c.addClassifyItems(menu);
        c.addCopyItems(menu);
        c.addArchiveItems(menu);
        c.addLabelItems(menu);
        c.addShowItems(menu);
        c.addSaneBoxItems(menu);
        c.addSnoozeItems(menu);
        c.addSaveItems(menu);
        c.addPrintItems(menu);
        c.addResendItems(menu);
        c.addTestItems(menu);
    }
}
