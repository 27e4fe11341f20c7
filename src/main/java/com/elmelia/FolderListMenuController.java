/*
 * Builds and handles the context menu for a folder row in the navigation list. The constructor
 * gives four folder actions one shared local EventBus, plus shared dialogs, a FolderSelection and
 * a ServiceFacade for the item's account. updateMenu adds menu ids based on item type,
 * editability, protocol and pinning. onMenuItemSelected maps those same ids to events raised on
 * the bus, to a sync settings dialog, or to the bookmarks screen. The protocol comes from
 * item.accountKey. EWS and POP3 folders are identified by uid, and other protocols use the path.
 */
package com.elmelia;

import android.app.Activity;
import android.view.Menu;

import com.jalnetor.commons.utils.AndroidUtils;
import com.jalnetor.fast.prototype.nav.NavItem;
import com.jalnetor.fast.prototype.nav.NavItemType;
import com.jalnetor.fast.prototype.nav.NavQueryListener;
import com.elmelia.activity.ManageBookmarksActivity2;
import com.elmelia.activity.MdActivity;
import com.elmelia.activity.folderslist.FolderIdListener;
import com.elmelia.activity.folderslist.FolderLabelListener;
import com.elmelia.activity.folderslist.FolderNameListener;
import com.elmelia.activity.folderslist.FolderPathCallback;
import com.elmelia.activity.folderslist.FolderSelection;
import com.elmelia.activity.folderslist.FolderSelectionListener;
import com.elmelia.activity.folderslist.FoldersDialogs;
import com.elmelia.activity.folderslist.actions.AddFolderAction;
import com.elmelia.activity.folderslist.actions.CheckFolderAction;
import com.elmelia.activity.folderslist.actions.DeleteFolderAction;
import com.elmelia.activity.folderslist.actions.RenameFolderAction;
import com.elmelia.channels.ServiceFacade;
import com.elmelia.eventing.EventBus;
import com.elmelia.eventing.EventBus2;
import com.elmelia.mail.FolderUtils;
import com.elmelia.preferences.AccountPreferences;
import com.elmelia.utils.AppUtils;

public class FolderListMenuController {

	/**
	 * Bus passed to events.subscribe in the constructor, which registers the path callback.
	 */
	private EventBus2 eventBus = AndroidUtils.newEventBus();
    private MdActivity activity;
    /**
     * Local bus shared by the four actions; the menu handlers below raise their listener events on
     * it.
     */
    private EventBus events;
    private RenameFolderAction folderOpenActions;
    private AddFolderAction folderCopyActions;
    private DeleteFolderAction folderMoveActions;
    private CheckFolderAction folderSubscribeActions;

    /**
     * The activity must be an MdActivity, or the cast throws ClassCastException. The selection
     * starts at item.path.
     */
    public FolderListMenuController(Activity activity, NavItem item) {
        this.activity = (MdActivity) activity;
        this.events = new EventBus();

        FoldersDialogs foldersDialogs = new FoldersDialogs(this.activity);
        FolderSelection folderSelection = new FolderSelection();
        folderSelection.setFolderName(item.path);
        ServiceFacade serviceFacade = new ServiceFacade(item.accountKey);
        folderOpenActions = new RenameFolderAction(this.activity, events, foldersDialogs, folderSelection, serviceFacade, item.accountKey);
        folderCopyActions = new AddFolderAction(this.activity, events, foldersDialogs, folderSelection, serviceFacade, item.accountKey);
        folderMoveActions = new DeleteFolderAction(this.activity, events, foldersDialogs, folderSelection, serviceFacade, item.accountKey);
        // CheckFolderAction gets only the activity, bus and dialogs, not the selection, facade or
        // account key.
        folderSubscribeActions = new CheckFolderAction(this.activity, events, foldersDialogs);

        // Sends a chosen folder path to the NavQueryListener that AndroidUtils resolves, as a
        // query.
        events.subscribe(eventBus, new FolderPathCallback() {
            @Override
            public void onPathChosen(String path) {
                AndroidUtils.getDependency(NavQueryListener.class).onQuery(path);
            }
        });
    }

	/**
	 * Id 20 is the new-folder entry. All entries use group 0 and order 0, so they appear in the
	 * order they are added.
	 */
	private void addFirstMenuItem(Menu menu) {
        menu.add(0, 20, 0, Strings.newFolderTitle());
	}

    /**
     * Id 19 is handled as the delete entry in onMenuItemSelected.
     */
    private void addSecondMenuItem(Menu menu) {
        menu.add(0, 19, 0, Strings.deleteFolderTitle());
    }

    /**
     * Id 22, the settings entry, is added only when ProtocolChecker accepts the item's iconKey and
     * path.
     */
    private void addConditionalMenuItem(Menu menu, NavItem item) {
        if (ProtocolChecker.canUseProtocol(item.iconKey, item.path)) {
            menu.add(0, 22, 0, Strings.folderSettingsTitle());
        }
    }

    /**
     * Id 118 opens bookmark management for the account.
     */
    private void addThirdMenuItem(Menu menu) {
        menu.add(0, 118, 0, Strings.manageBookmarksTitle());
    }

    /**
     * Id 18 leads to sendFolderRename.
     */
    private void addFourthMenuItem(Menu menu) {
        menu.add(0, 18, 0, Strings.renameFolderTitle());
    }

    /**
     * Decides whether updateMenu adds any entries for the item, based only on its iconKey.
     */
    private boolean isFolderEditable(NavItem item) {
        return ProtocolChecker.validateProtocol(item.iconKey);
    }

    /**
     * Reads the account's hierarchy delimiter, which is used to split IMAP-style paths.
     */
    private String getHierarchyDelimiter(String accountKey) {
        AccountPreferences ap = AccountPreferences.forEmail(accountKey);
        return ap.hierarchyDelimiter;
    }

    private void openBookmarks(NavItem item) {
        ManageBookmarksActivity2.start(activity, item.accountKey);
    }

    /**
     * Skips the settings dialog while the activity reports it is closing, so no dialog is opened
     * on a closing window.
     */
    private void showDialogUnlessBusy(NavItem item) {
        if (activity.isClosing()) {
            return;
        }

        showDialog(item);
    }

    /**
     * Raises FolderSelectionListener with an old name and item.name. For EWS and POP3 the old name
     * is parentUid. For other protocols it is taken from item.path using the account delimiter.
     */
    private void sendFolderRename(NavItem item) {
        String protocol = ProtocolNames.normalize(item.accountKey);

        String oldName;
        String path;

        if (ProtocolNames.isEws(protocol) || ProtocolNames.isPop3(protocol)) {
            oldName = item.parentUid;
            path = item.name;
        } else {
            String delimiter = getHierarchyDelimiter(item.accountKey);
            oldName = AppUtils.substringBeforeLast(item.path, delimiter);
            path = item.name;
        }

        FolderSelectionListener listener = events.raise(FolderSelectionListener.class);
        listener.onSelectedFolder(oldName, path);
    }

    /**
     * featureId is the menu item id. It returns true for the ids handled here and false for any
     * other, so callers can fall back to their own handling.
     */
    public boolean onMenuItemSelected(int featureId, NavItem item) {
    	String protocol = ProtocolNames.normalize(item.accountKey);
        switch (featureId) {
        	case 20:
                String folderNameSource;

	        	// For POP3, a null uid becomes "/".
	        	if (ProtocolNames.isPop3(protocol)) {
	        		folderNameSource = null != item.uid
	                    ? item.uid
	                    : "/";
	        	} else if (ProtocolNames.isEws(protocol)) {
                    folderNameSource = item.uid;
	            } else {
                    folderNameSource = item.path;
	            }

                FolderNameListener listener = events.raise(FolderNameListener.class);
                listener.onFolderName(folderNameSource);
				return true;
        	case 18:
                sendFolderRename(item);

                return true;
            // The delete id follows the same rule as the rest of the class: uid for EWS and POP3,
            // path otherwise.
            case 19:
                String folderIdSource;

                if (ProtocolNames.isEws(protocol) || ProtocolNames.isPop3(protocol)) {
                    folderIdSource = item.uid;
                } else {
                    folderIdSource = item.path;
                }

                FolderIdListener folderIdListener = events.raise(FolderIdListener.class);
                folderIdListener.onFolderId(folderIdSource);
                return true;
            // The settings id is 22, the same id that addConditionalMenuItem adds.
            case 22:

                showDialogUnlessBusy(item);

                return true;
            case 118:
                openBookmarks(item);
                return true;
            // Raises FolderLabelListener with the account key and path.
            case 23:

                FolderLabelListener folderLabelListener = events.raise(FolderLabelListener.class);
                folderLabelListener.onFolderLabel(item.accountKey, item.path);

                return true;
        	default:
        		return false;
    	}
    }

    /**
     * For folder items that are not editable, nothing is added. For an editable POP3 trash or root
     * folder, only the new-folder entry is added. Other editable folders get new, rename and
     * delete entries, settings if the protocol allows it, and bookmarks only when pinned.
     * Non-folder items get the new-folder entry only while loading and editable.
     */
    public void updateMenu(Menu menu, NavItem item) {
    	String protocol = ProtocolNames.normalize(item.accountKey);

    	if (item.itemType == NavItemType.Folder) {
            if (isFolderEditable(item)) {
                if (ProtocolNames.isPop3(protocol) && (FolderUtils.isTrashFolder(item.uid) || FolderUtils.isRootFolder(item.uid))) {
                    addFirstMenuItem(menu);
                } else {
                    addFirstMenuItem(menu);
                    addFourthMenuItem(menu);
                    addSecondMenuItem(menu);
                    addConditionalMenuItem(menu, item);
                    if (item.pinned) {
                        addThirdMenuItem(menu);
                    }
                }
            }

    	} else {

            if (item.loading && isFolderEditable(item)) {
                addFirstMenuItem(menu);
            }
        }
    }

    /**
     * Protected so subclasses can replace the settings dialog. It passes the account key, display
     * path and name.
     */
    protected void showDialog(NavItem item) {
        FolderSyncSettingsDialog dialog = new FolderSyncSettingsDialog(activity, item.accountKey, item.getDisplayPath(), item.name);
        dialog.show();
    }
}
