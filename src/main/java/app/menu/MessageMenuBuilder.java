/*
 * Adds entries to Android menus with fixed numeric ids that MenuItemDispatcher routes to actions;
 * titles come from Strings and icons from the active ThemeIcons store. Two icon stores load at
 * construction, and setMobileMode picks which one later calls draw from. Items already added keep
 * their icons, so the mode must be set before the items are built. Most methods add one item, one
 * adds a delete item or submenu, and two add nothing.
 */
package app.menu;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SubMenu;

import com.jalnetor.commons.toolbar.ToolbarItem;
import com.jalnetor.commons.utils.MenuItemUtils;
import com.elmelia.NotificationUtils;
import com.elmelia.Strings;
import com.elmelia.ThemeIcons;
import com.elmelia.sanebox.SaneBoxApi;
import com.elmelia.utils.AppUtils;

import java.util.List;

public class MessageMenuBuilder {
    /**
     * Always refers to one of the other two stores.
     */
    private ThemeIcons activeStore;
    private ThemeIcons defaultStore;
    private ThemeIcons saneBoxStore;

    public MessageMenuBuilder(Context activity) {
        defaultStore = NotificationUtils.getDefaultIcons(activity);
        saneBoxStore = NotificationUtils.getMobileIcons(activity);
        // Starts in non-mobile mode, so icons come from the default store until
        // setMobileMode(true).
        setMobileMode(false);
    }


    private MenuItem addMenuItem(Menu menu, int id, String title) {
        return MenuItemUtils.add(menu, id, title);
    }

    private MenuItem addItemWithOrder(Menu menu, int id, String title, int order) {
        return MenuItemUtils.addWithOrder(menu, id, title, order);
    }

    private MenuItem addItemWithIcon(Menu menu, int id, String title, Drawable icon) {
        return MenuItemUtils.addWithIcon(menu, id, title, icon);
    }

    /**
     * Id 82 dispatches to printMessages, and id 89 below to markAllRead.
     */
    public void addPrintItem(Menu menu) {
        addItemWithIcon(menu, 82, Strings.printMessagesTitle(), activeStore.sendIcon);
    }

    /**
     * The SaneBox submenu's entries are built from the flags by SaneBoxApi.
     */
    public void addSaneBoxItem(Menu menu, MessageFlags flags) {
        List<ToolbarItem> subItems = SaneBoxApi.buildFolderItems(flags);
        AppUtils.addToolbarSubMenu(menu, activeStore.icActionSaneboxIcon, Strings.keepString("SaneBox"), subItems);
    }

    public void addFlagItem(Menu menu) {
        addMenuItem(menu, 89, Strings.flagTitle());
    }

    /**
     * Id 90 dispatches to toggleMute, and id 84 below to openSettings.
     */
    public void addArchiveItem(Menu menu) {
        addMenuItem(menu, 90, Strings.archiveTitle());
    }

    public MenuItem addTagItem(Menu menu) {
        return MenuItemUtils.addWithIcon(menu, 84, Strings.tagTitle(), activeStore.selectAllIcon);
    }

    public void addSendItem(Menu menu) {
        addItemWithIcon(menu, 15, Strings.sendTitle(), activeStore.sendIcon);
    }

    /**
     * Id 79 dispatches to setFlagged(true) and is shown in the action bar when there is room.
     */
    public void addSortItem(Menu menu) {
        MenuItemUtils.addWithIconAndAction(menu, 79, Strings.setFlagTitle(), activeStore.setFlagIcon, MenuItem.SHOW_AS_ACTION_IF_ROOM, false);
    }

    /**
     * Id 98 opens the spam list, and id 123 below unsnoozes and then refreshes.
     */
    public MenuItem addFilterItem(Menu menu) {
        return MenuItemUtils.addWithIcon(menu, 98, Strings.selectAllTitle(), activeStore.selectAllIcon);
    }

    public void addSnoozeMenuItem(Menu menu) {
        MenuItemUtils.add(menu, 123, Strings.keepString("Snooze"));
    }

    public MenuItem addOpenItem(Menu menu) {
        return MenuItemUtils.add(menu, 91, Strings.openTitle());
    }

    /**
     * MenuItemDispatcher has no branch for id 101, so selecting this item returns false.
     */
    public void addTestMenuItem(Menu menu) {
        MenuItemUtils.add(menu, 101, Strings.testMenuTitle());
    }


    public void addCopyAccountItem(Menu menu) {
        MenuItemUtils.add(menu, 57, Strings.keepText("Test"));
    }

    public void setMobileMode(boolean mobileMode) {
        if (mobileMode) {
            activeStore = saneBoxStore;
        } else {
            activeStore = defaultStore;
        }
    }

    public void addMoveToFolderItem(Menu mailMenu) {
        MenuItemUtils.add(mailMenu, 63, Strings.moveToFolderTitle());
    }

    public void addClassifySenderItem(Menu menu) {
        MenuItemUtils.add(menu, 119, Strings.keepText("Classify Sender"));
    }

    public void addClassifyItem(Menu menu) {
        MenuItemUtils.add(menu, 97, Strings.labelTitle());
    }

    /**
     * Id 76 opens the folders screen, id 80 below clears the flag, and id 14 starts a compose.
     */
    public void addReplyItem(Menu menu) {
        addItemWithIcon(menu, 76, Strings.chooseFolderTitle(), activeStore.chooseFolderIcon);
    }

    public void addNoopItem(Menu menu) {
    }

    public void addSenderItem(Menu menu) {
        MenuItemUtils.addWithIcon(menu, 80, Strings.clearFlagTitle(), activeStore.clearFlagIcon);
    }

    public MenuItem addCopyItem(Menu menu) {
        return MenuItemUtils.addWithIcon(menu, 14, Strings.composeTitle(), activeStore.composeIcon);
    }


    public void addNoopItem2(Menu menu) {
    }

    public void addCopyBetweenAccountsItem(Menu menu) {
        MenuItemUtils.add(menu, 176, Strings.keepString("Copy between accounts"));
    }

    /**
     * In prompt mode a Delete submenu offers id 71 (device only) and id 72 (device and server),
     * and the submenu's own item is returned. Otherwise a single id 113 item deletes using
     * preference-based sync.
     */
    public MenuItem addMoveSubMenu(Menu menu, boolean isPromptDeleteMode) {
        if (isPromptDeleteMode) {
            // The submenu header uses id 0, which the dispatcher does not handle.
            SubMenu subMenu = menu.addSubMenu(0, 0, 0, Strings.deleteTitle());
            MenuItemUtils.setIcon(subMenu, activeStore.deleteIcon);
            subMenu.add(0, 71, 0, Strings.deleteFromDeviceTitle());
            subMenu.add(0, 72, 0, Strings.deleteFromDeviceAndServerTitle());
            return subMenu.getItem();
        } else {
            return MenuItemUtils.addWithIcon(menu, 113, Strings.deleteTitle(), activeStore.deleteIcon);
        }
    }

    public void addSaveItem(Menu menu) {
        addMenuItem(menu, 23, Strings.saveTitle());
    }

    /**
     * Id 83 dispatches to deleteAll, and id 121 below to saveAttachments.
     */
    public MenuItem addForwardItem(Menu menu) {
        return MenuItemUtils.addWithIcon(menu, 83, Strings.filterTitle(), activeStore.filterIcon);
    }

    public void addAttachmentItem(Menu menu) {
        addMenuItem(menu, 121, Strings.keepString("Forward as attachment"));
    }

    /**
     * Ids 74 and 75 dispatch to setStarred with true and false.
     */
    public MenuItem addMoveItem(Menu menu) {
        return MenuItemUtils.addWithIcon(menu, 74, Strings.markReadTitle(), activeStore.markAsReadIcon);
    }

    public MenuItem addMoveToItem(Menu menu) {
        return MenuItemUtils.addWithIcon(menu, 75, Strings.markUnreadTitle(), activeStore.markAsUnreadIcon);
    }

    /**
     * Id 78 moves and id 122 below copies between accounts, both through copyOrMove.
     */
    public void addSnoozeItem(Menu menu) {
        MenuItemUtils.addWithIcon(menu, 78, Strings.moveTitle(), activeStore.moveIcon);

    }

    public void addMoveAccountItem(Menu menu) {
        MenuItemUtils.add(menu, 122, Strings.keepString("Move between accounts"));
    }

    /**
     * Ids 100 and 95 share one title but dispatch to moveFromSpam and markNotSpam respectively.
     */
    public void addUndoItem(Menu menu) {
        MenuItemUtils.add(menu, 100, Strings.notSpamTitle());
    }

    public void addSpamItem(Menu menu) {
        MenuItemUtils.addWithIcon(menu, 85, Strings.spamTitle(), activeStore.spamIcon);
    }

    public void addRedoItem(Menu menu) {
        MenuItemUtils.add(menu, 95, Strings.notSpamTitle());
    }

    public void addHeaderItem(Menu menu) {
        addMenuItem(menu, 88, Strings.headersTitle());
    }

    /**
     * Id 87 dispatches to markAsSpam and then refreshes, and id 16 below to refresh.
     */
    public void addDeleteItem(Menu menu) {
        MenuItemUtils.addWithIcon(menu, 87, Strings.recoverTitle(), activeStore.recoverIcon);

    }

    public MenuItem addMarkItem(Menu menu) {
        return addItemWithIcon(menu, 16, Strings.refreshTitle(), activeStore.refreshIcon);
    }

}
