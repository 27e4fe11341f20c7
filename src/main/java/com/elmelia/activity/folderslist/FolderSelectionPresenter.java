/*
 * Tracks the folder picked on the folders screen and pushes it to a SelectionHost. bind must run
 * first: it stores the host and arguments, sets the host's visibility by mode, and in MODE_THREE
 * preselects the account's most recent folder. Every selection goes through setSelection, which
 * stores id and name and shows the name; submitSelection then hands both to the host.
 */
package com.elmelia.activity.folderslist;

import android.view.View;

import com.jalnetor.commons.dependency.DependencyLocator;
import com.jalnetor.pub.commons.utils.StringUtils;
import com.elmelia.activity.folderslist.items.FolderItem;
import com.elmelia.recent.RecentFolder;
import com.elmelia.recent.RecentFoldersManager;

public class FolderSelectionPresenter {
    private FoldersScreenArgs arguments;
    private RecentFoldersManager recentFolders = DependencyLocator.instance(RecentFoldersManager.class);

    private String selectedId;
    private String selectedName;

    public String getSelectedName() {
        return selectedName;
    }

    public String getSelectedId() {
        return selectedId;
    }

    private SelectionHost view;

    public void clearSelection() {
        setSelection(null, null);
    }

    public void submitSelection() {
        // MODE_TWO refuses to submit without a folder id; a null or empty id returns without
        // calling the host.
        if (arguments.mode == FolderModes.MODE_TWO && StringUtils.isNullOrEmpty(selectedId)) {
            return;
        }

        view.applySelection(selectedId, selectedName);
    }

    public void selectFolder(FolderItem item) {
        setSelection(item.path, item.name);

        // In MODE_THREE a tap both selects and submits at once, with no separate confirm step.
        if (arguments.mode == FolderModes.MODE_THREE) {
            submitSelection();
        }
    }

    public void setSelection(String folder, String name) {
        this.selectedId = folder;
        this.selectedName = name;

        view.showSelectedName(name);
    }

    public void bind(SelectionHost view, FoldersScreenArgs arguments) {
        this.view = view;
        this.arguments = arguments;

        // MODE_ALL and MODE_THREE hide the host; every other mode value, including MODE_ONE and
        // MODE_TWO, shows it.
        if (this.arguments.mode == FolderModes.MODE_ALL) {
            view.setVisibility(View.GONE);
        } else if (this.arguments.mode == FolderModes.MODE_THREE) {
            view.setVisibility(View.GONE);
        } else {
            view.setVisibility(View.VISIBLE);
        }

        if (this.arguments.mode == FolderModes.MODE_THREE) {
            // Runs after the host is stored, since setSelection calls into it; with no recent
            // folder the selection is left as it was.
            RecentFolder recentFolder = recentFolders.getMostRecent(arguments.email);
            if (recentFolder != null) {
                setSelection(recentFolder.path, recentFolder.name);
            }
        }
    }

    public interface SelectionHost {
        void applySelection(String id, String name);

        void showSelectedName(String selectedName);

        void setVisibility(int visibility);
    }
}
