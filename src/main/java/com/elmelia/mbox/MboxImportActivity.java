/*
 * Screen that imports mbox archives from a user-picked folder tree into POP3 accounts and the
 * local Sent folder. The controller calls readItems with the picked Uri, which copies the whole
 * tree into the local archive directory and lists what it holds. importItems then starts
 * importMbox on a worker thread through ActivityTask. Progress is posted to the controller on the
 * UI thread, and breakFlag holds the monitor that a cancel fires.
 */
package com.elmelia.mbox;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.documentfile.provider.DocumentFile;

import com.jalnetor.commons.io.OnCopyProgress;
import com.jalnetor.commons.utils.AndroidUtils;
import com.jalnetor.pub.commons.flags.BreakFlag;
import com.elmelia.AccountHelper;
import com.elmelia.ProtocolNames;
import com.elmelia.activity.MdActivity;
import com.elmelia.errors.ErrorContext;
import com.elmelia.errors.ErrorDialogs;
import com.elmelia.library.R;
import com.elmelia.mail.MailUtils;
import com.elmelia.utils.AppUtils;
import app.mbox.FolderNode;
import app.mbox.MboxFolderName;
import app.mbox.MboxFolders;
import progress.ProgressMonitor;

import java.io.File;
import java.util.List;
import java.util.Set;

public class MboxImportActivity extends MdActivity {

    /**
     * The monitor is set at creation, so a cancel before any import still has a monitor to fire.
     * startImport replaces it for each run.
     */
    private ProgressMonitor breakFlag = new ProgressMonitor();
    private ImportController controller;

    protected void importMbox(List<Object> folders, Set<Object> selectedFolders, BreakFlag breakFlag) throws Exception {
        // --- notify progress
        OnCopyProgress progress = new OnCopyProgress() {
            @Override
            public void onCopy(final long bytes) {
                runOnUi(new Runnable() {
                    @Override
                    public void run() {
                        controller.addBytes(bytes);
                    }
                });
            }
        };

        // Groups are built from the items that readMboxFiles listed, combined with the user's
        // selection.
        List<FolderGroup> groups = MboxHelper.groupByFolder(folders, selectedFolders);
        File rootFolder = MboxHelper.getArchiveDir();

        for (FolderGroup group : groups) {
            if (breakFlag.fired()) {
                break;
            }
            if (AndroidUtils.isEmptyList(group.items)) {
                continue;
            }
            // Named groups are accounts. An unnamed group is restored only when its first item's
            // path parses as type '1' with the folder name "SENT".
            if (group.name != null) {
                MboxFolders.backupAccount(group.name, group.items, rootFolder, breakFlag, progress);
            } else {
                FolderNode firstFolder = AndroidUtils.firstOrNull(group.items);
                MboxFolderName folderId = MboxFolderName.parse(firstFolder.path);
                if (folderId.type == '1' && AndroidUtils.equal(folderId.folderName, "SENT")) {
                    MboxFolders.restoreSent(rootFolder, breakFlag, progress);
                }
            }
        }
    }

    protected MboxImportActivity getImportActivity() {
        return this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mbox_import_activity);

        controller = new ImportController(this) {

            @Override
            protected void importItems(List<Object> folders, Set<Object> selectedFolders) {
                getImportActivity().startImport(folders, selectedFolders);
            }

            @Override
            protected List<Object> readItems(Uri location) {
                return getImportActivity().readMboxFiles(location);
            }

            @Override
            protected void onCancel() {
                MboxImportActivity.this.breakFlag.fire();
            }

            @Override
            protected void onError(Exception e) {
                ErrorContext errorContext = new ErrorContext(e);
                // Import failures carry the "M005" prefix in their error description.
                AppUtils.prefixErrorDescription(errorContext, "M005");
                ErrorDialogs.showError(MboxImportActivity.this.getContext(), errorContext);
            }

            @Override
            protected void onUriPicked(Uri location) {
                super.onUriPicked(location);
            }
        };

        controller.bindViews(this);
    }

    protected void startImport(final List<Object> folders, final Set<Object> selectedFolders) {
        // Each import gets a new monitor, so an earlier cancel does not carry over. doInBackground
        // reads the field when it runs.
        breakFlag = new ProgressMonitor();

        new ActivityTask(this) {
            @Override
            protected void doInBackground() throws Exception {
                importMbox(folders, selectedFolders, MboxImportActivity.this.breakFlag);
            }

            @Override
            protected void onSuccess() {
                controller.showSuccessBar();
            }

            @Override
            protected void onError(Exception e) {
                controller.showError(e);
            }

            @Override
            protected void onFinally() {
                // showCompleted runs after both success and error.
                controller.showCompleted();
            }
        };
    }

    protected List<Object> readMboxFiles(Uri location) {

        File rootFolder = MboxHelper.getArchiveDir();
        // The archive directory is wiped and recreated, so only files from the latest pick are
        // listed and imported.
        AndroidUtils.deleteRecursively(rootFolder);
        AndroidUtils.mkdirs2(rootFolder);

        DocumentFile sourceDocument = DocumentFile.fromTreeUri(getContext(), location);
        DocumentFile targetDocument = DocumentFile.fromFile(rootFolder);
        try {
            // Copy failures are rethrown as an unchecked RuntimeException, because this method
            // declares no checked exceptions.
            AppUtils.copyDocumentTree(sourceDocument, targetDocument);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }

        List<Object> folders = AndroidUtils.newArrayList();
        List<File> accounts = AndroidUtils.listFiles(rootFolder);
        // Each top-level entry is taken as an account name. Only names passing the POP3 check are
        // listed, each followed by its folders.
        for (File account : accounts) {
            String name = account.getName();
            if (!ProtocolNames.isPop3(MailUtils.encodeText(name))) {
                continue;
            }
            String title = AndroidUtils.toStringOrNull(AccountHelper.getDisplayLabel(name));
            folders.add(new MboxFolder(name, title));
            folders.addAll(MboxFolders.listFoldersForAccount(rootFolder, name));
        }

        // After the accounts, the all-folders entry and the folders that
        // MboxFolders.listFoldersFromDir finds in the archive directory are always appended.
        folders.add(new AllFoldersItem());
        folders.addAll(MboxFolders.listFoldersFromDir(rootFolder));
        return folders;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every activity result is passed on to the controller after the superclass handles it.
        controller.onActivityResult(requestCode, resultCode, data);
    }
}
