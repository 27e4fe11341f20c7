package app.menu;

import android.view.Menu;
import android.view.MenuItem;

import com.jalnetor.commons.Listeners;
import com.jalnetor.commons.utils.Utils;
import com.elmelia.AppEventBus;
import com.elmelia.DeleteOptions;
import com.elmelia.FolderChooser;
import com.elmelia.FolderPickListener;
import com.elmelia.Strings;
import com.elmelia.activity.MdActivity;
import com.elmelia.activity.bulk.actions.ActionListener;
import com.elmelia.activity.messagecompose.MessageCompose;
import com.elmelia.activity.messageslist.MessagesListLoader;
import com.elmelia.activity.messageslist.StringSet;
import com.elmelia.activity.messageslist.ToggleState;
import com.elmelia.filter.MailFilter;
import com.elmelia.models.FolderType;
import com.elmelia.utils.AppUtils;

import holders.Holder;

/**
 * The messages list's menus: the folder and account options and the action-mode items for the
 * checked messages. A chosen item goes to ActionListener on the list's bus, with the checked
 * uids; Compose opens the compose screen for the account. SaneBox's folder items (ids 130 to 170)
 * go to onMenuItem.
 */
public class MessageMenu {
    static final int MenuRefresh = Menu.FIRST + 300;
    static final int MenuCompose = Menu.FIRST + 301;
    static final int MenuSearch = Menu.FIRST + 302;
    static final int MenuSort = Menu.FIRST + 303;
    static final int MenuFilter = Menu.FIRST + 304;
    static final int MenuSettings = Menu.FIRST + 305;
    static final int MenuSend = Menu.FIRST + 306;
    static final int MenuEmptyFolder = Menu.FIRST + 307;
    static final int MenuMarkSeen = Menu.FIRST + 310;
    static final int MenuMarkNotSeen = Menu.FIRST + 311;
    static final int MenuFlag = Menu.FIRST + 312;
    static final int MenuUnFlag = Menu.FIRST + 313;
    static final int MenuMove = Menu.FIRST + 314;
    static final int MenuCopy = Menu.FIRST + 315;
    static final int MenuArchive = Menu.FIRST + 316;
    static final int MenuSpam = Menu.FIRST + 317;
    static final int MenuDelete = Menu.FIRST + 318;
    static final int MenuCreateRule = Menu.FIRST + 319;
    static final int MenuMoveToFolder = Menu.FIRST + 320;
    static final int MenuCopyTo = Menu.FIRST + 321;
    static final int MenuCategorize = Menu.FIRST + 322;
    static final int MenuSendAsAttachments = Menu.FIRST + 323;
    static final int MenuHelp = Menu.FIRST + 324;
    static final int MenuDiagnostics = Menu.FIRST + 325;
    static final int MenuManageAccounts = Menu.FIRST + 326;

    private AppEventBus bus;
    private MdActivity activity;
    private MessageFlags flags;
    private String account;
    private String folder;
    private FolderType folderType;
    private StringSet checkedItems;
    private boolean searchMode;

    public MessageMenu(AppEventBus bus, MdActivity activity, MessageFlags flags, String account, String folder,
            MessagesListLoader messages, FolderType folderType, StringSet checkedItems, Holder<MailFilter> filter,
            boolean offline, ToggleState header, boolean searchMode) {
        this.bus = bus;
        this.activity = activity;
        this.flags = flags;
        this.account = account;
        this.folder = folder;
        this.folderType = folderType;
        this.checkedItems = checkedItems;
        this.searchMode = searchMode;
    }

    /**
     * The action-mode items, as the folder's flags allow.
     */
    public void createMenu(Menu menu) {
        menu.add(0, MenuMarkSeen, 0, Strings.markAsRead());
        menu.add(0, MenuMarkNotSeen, 0, Strings.markUnreadTitle());
        if (flags.isFlagged()) {
            menu.add(0, MenuFlag, 0, Strings.flag());
            menu.add(0, MenuUnFlag, 0, Strings.clearFlagTitle());
        }
        if (flags.isMoveable()) {
            menu.add(0, MenuMove, 0, Strings.move());
            menu.add(0, MenuMoveToFolder, 0, Strings.moveToFolderTitle());
        }
        if (flags.isCopyable()) {
            menu.add(0, MenuCopy, 0, Strings.localize("Copy"));
        }
        if (flags.isMarkedForSync()) {
            menu.add(0, MenuCopyTo, 0, Strings.localize("Copy to"));
        }
        if (flags.isArchived()) {
            menu.add(0, MenuArchive, 0, Strings.archive());
        }
        if (!flags.isSpam()) {
            menu.add(0, MenuSpam, 0, Strings.moveToSpam());
        }
        if (flags.isSnoozed()) {
            new MessageMenuBuilder(activity).addSaneBoxItem(menu, flags);
        }
        menu.add(0, MenuDelete, 0, Strings.delete());
        menu.add(0, MenuCreateRule, 0, Strings.filteringRules());
        menu.add(0, MenuCategorize, 0, Strings.localize("Categorize"));
        menu.add(0, MenuSendAsAttachments, 0, Strings.localize("Send as attachments"));
    }

    /**
     * The options of the shown folder.
     */
    public void addFolderItems(Menu menu) {
        menu.add(0, MenuRefresh, 0, Strings.refresh());
        menu.add(0, MenuSearch, 0, Strings.searchTitle());
        menu.add(0, MenuSort, 0, Strings.localize("Sort"));
        menu.add(0, MenuFilter, 0, Strings.filterTitle());
        if (folderType == FolderType.Outbox) {
            menu.add(0, MenuSend, 0, Strings.sendTitle());
        }
        // Only the device's Trash (OUTBOX_PATH) can be emptied: OfflineMutator.transferMessages empties no
        // server folder, Spam included.
        if (folderType == FolderType.Trash) {
            menu.add(0, MenuEmptyFolder, 0, Strings.localize("Empty folder"));
        }
        addAccountItems(menu);
    }

    /**
     * The options of the account as a whole.
     */
    public void addAccountItems(Menu menu) {
        addListItems(menu);
    }

    static void addListItems(Menu menu) {
        menu.add(0, MenuCompose, 0, Strings.composeTitle());
        menu.add(0, MenuSettings, 0, Strings.settings);
        menu.add(0, MenuManageAccounts, 0, Strings.manageAccounts());
        menu.add(0, MenuHelp, 0, Strings.help());
        if (!Utils.isProduction()) {
            menu.add(0, MenuDiagnostics, 0, Strings.localize("Diagnostics"));
        }
    }

    /**
     * Returns false for ids this menu did not add.
     */
    public boolean handle(MenuItem item) {
        ActionListener l = bus.get(ActionListener.class);
        String[] uids = checkedItems.getItems().toArray(new String[0]);
        switch (item.getItemId()) {
        case MenuRefresh:
            l.onRefresh();
            return true;
        case MenuCompose:
            MessageCompose.start(activity, account);
            return true;
        case MenuSearch:
            l.onToggleExtras();
            return true;
        case MenuSort:
            l.onSort();
            return true;
        case MenuFilter:
            l.onFilter();
            return true;
        case MenuSettings:
            l.onOpenSettings();
            return true;
        case MenuSend:
            l.onSendOutbox();
            return true;
        case MenuEmptyFolder:
            l.onEmptyFolder(account, folder);
            return true;
        case MenuMarkSeen:
            l.onSetSeen(uids, true);
            return true;
        case MenuMarkNotSeen:
            l.onSetSeen(uids, false);
            return true;
        case MenuFlag:
            l.onSetFlagged(uids, true);
            return true;
        case MenuUnFlag:
            l.onSetFlagged(uids, false);
            return true;
        case MenuMove:
            // The combined inbox has no folders of its own: the account is chosen first.
            l.onCopyToAccount(account, uids, Listeners.EMPTY_RUNNABLE, AppUtils.isCombinedInbox(account), false);
            return true;
        case MenuCopy:
            l.onCopy(uids);
            return true;
        case MenuArchive:
            l.onArchive(account, uids);
            return true;
        case MenuSpam:
            if (AppUtils.isCombinedInbox(account)) {
                // The combined inbox has no spam folder of its own: the account is chosen first.
                FolderChooser.choose(activity, AppUtils.getFilteredAccounts(account), null, new FolderPickListener() {
                    @Override
                    public void onPicked(String email) {
                        l.onMove(email, uids);
                    }
                });
            } else {
                l.onMove(account, uids);
            }
            return true;
        case MenuDelete:
            l.onDelete(uids, new DeleteOptions());
            return true;
        case MenuCreateRule:
            l.onExport(uids);
            return true;
        case MenuMoveToFolder:
            l.onMoveWithMover(uids);
            return true;
        case MenuCopyTo:
            l.onCopyTo(uids);
            return true;
        case MenuCategorize:
            l.onCategorize(uids);
            return true;
        case MenuSendAsAttachments:
            l.onSendAsAttachments(uids);
            return true;
        case MenuHelp:
            l.onHelp();
            return true;
        case MenuDiagnostics:
            l.onDiagnostics();
            return true;
        case MenuManageAccounts:
            l.onManageAccounts();
            return true;
        }
        if (130 <= item.getItemId() && item.getItemId() <= 170) {
            l.onMenuItem(item.getItemId(), account, uids, item);
            return true;
        }
        return false;
    }

    /**
     * The folder's flags are read again, so the next menu follows the current settings.
     */
    public void refresh() {
        flags = MessageFlags.forAccount(account, folder);
    }

    /**
     * A search result has no folder of its own to stay in, so switching folders restarts the
     * host.
     */
    public boolean shouldRestart() {
        return searchMode;
    }

    /**
     * Swipe settings change which actions the rows offer; the menu is rebuilt to match.
     */
    public void updateSwipe() {
        refresh();
        activity.invalidateMenu();
    }
}
