/*
 * Screen that exports selected POP3 account folders and the local Sent folder to mbox files, then
 * copies them into a folder tree the user picked. onCreate builds the list of selectable items and
 * an ExportController whose callbacks start, cancel and report an export. startExport runs
 * exportMbox on a worker thread through ActivityTask and reports the outcome on the UI thread.
 * breakFlag holds the monitor of the latest export so that a cancel reaches the running one.
 */
package com.elmelia.mbox;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.documentfile.provider.DocumentFile;

import com.jalnetor.commons.utils.AndroidUtils;
import com.elmelia.AccountHelper;
import com.elmelia.ProtocolNames;
import com.elmelia.activity.MdActivityStyled;
import com.elmelia.errors.ErrorContext;
import com.elmelia.errors.ErrorDialogs;
import com.elmelia.library.R;
import com.elmelia.mail.FolderUtils;
import com.elmelia.mail.MailUtils;
import com.elmelia.utils.AppUtils;
import app.mbox.FolderNode;
import app.mbox.MboxFolders;
import progress.ProgressMonitor;

import java.io.File;
import java.util.Collection;
import java.util.List;
import java.util.Set;

public class MboxExportActivity extends MdActivityStyled {
    /**
     * This field is null until the first export starts, and onCancel checks for that.
     */
    private ProgressMonitor breakFlag;
    private ExportController controller;

    protected DocumentFile exportMbox(List<Object> folders, Collection<Object> selectedFolders, Uri rootUri, ProgressMonitor breakFlag) throws Exception {
        // Every group is first exported into the local archive directory. Nothing is written to
        // the picked location until the loop ends, either after all groups or when the flag fires.
        File rootFolder = MboxHelper.getArchiveDir();
        List<FolderGroup> groups = MboxHelper.groupByFolder(folders, selectedFolders);

        for (FolderGroup group : groups) {
            if (breakFlag.fired()) {
                break;
            }
            if (AndroidUtils.isEmptyList(group.items)) {
                continue;
            }
            // A named group is an account and exports its selected folders. An unnamed group is
            // exported only when its first item is the Sent folder; otherwise it is skipped.
            if (group.name != null) {
                MboxFolders.exportAccount(group.name, group.items, rootFolder, breakFlag);
            } else {
                FolderNode firstFolder = AndroidUtils.firstOrNull(group.items);

                if (FolderUtils.isSentFolder(firstFolder.path)) {
                    MboxFolders.exportSentFolder(rootFolder, breakFlag);
                }
            }
        }

        // Output goes into a new "elmelia-archive" directory under the picked tree. The local
        // staging dir is deleted only after the copy returns, so a failed copy leaves it in place.
        DocumentFile sourceDocument = DocumentFile.fromFile(rootFolder);
        DocumentFile targetDocument = DocumentFile.fromTreeUri(getContext(), rootUri);
        DocumentFile targetRootDocument = targetDocument.createDirectory("elmelia-archive");
        AppUtils.copyDocumentTree(sourceDocument, targetRootDocument);
        AndroidUtils.deleteRecursively(rootFolder);
        return targetRootDocument;
    }

    protected MboxExportActivity getExportActivity() {
        return this;
    }

    protected void startExport(final List<Object> folders, final Set<Object> selectedFolders, final Uri location) {
        // A fresh monitor is made per export, so a cancel from an earlier run does not stop this
        // one.
        breakFlag = new ProgressMonitor();

        // A one-element array lets the worker thread hand its DocumentFile to onSuccess, which
        // runs later on the UI thread.
        final DocumentFile[] successResult = new DocumentFile[1];

        // Constructing the task is enough to start it, so no reference to it is kept.
        new ActivityTask(this) {
            @Override
            protected void doInBackground() throws Exception {
                successResult[0] = exportMbox(folders, selectedFolders, location, breakFlag);
            }

            @Override
            protected void onSuccess() {
                controller.showSuccess(successResult[0]);
            }

            @Override
            protected void onError(Exception e) {
                controller.showError(e);
            }

            @Override
            protected void onFinally() {
                controller.hideProgress();
            }
        };
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every activity result is passed on to the controller after the superclass handles it.
        controller.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mbox_export_activity);

        // Each POP3 account adds its own entry followed by its folder tree. The all-folders entry
        // and the local Sent folder always come last, even when no account matched.
        List<Object> folders = AndroidUtils.newArrayList();
        List<String> emailList = AccountHelper.getEmailList();

        for (String email : emailList) {
            // Only POP3 accounts are listed, and the check is made on the address after
            // MailUtils.encodeText.
            if (!ProtocolNames.isPop3(MailUtils.encodeText(email))) {
                continue;
            }
            String name = AndroidUtils.toStringOrNull(AccountHelper.getDisplayLabel(email));
            folders.add(new MboxFolder(email, name));
            folders.addAll(MboxFolders.buildFolderTree(email));
        }

        folders.add(new AllFoldersItem());
        folders.addAll(MboxFolders.listSentFolder());

        controller = new ExportController() {
            @Override
            protected void doExport(Set<Object> selectedFolders, Uri location) {
                getExportActivity().startExport(folders, selectedFolders, location);
            }

            @Override
            protected void onCancel() {
                ProgressMonitor flag = MboxExportActivity.this.breakFlag;
                if (flag != null) {
                    flag.fire();
                }
            }

            @Override
            protected void onError(Exception e) {
                ErrorContext errorContext = new ErrorContext(e);
                // Export failures carry the "M006" prefix in their error description.
                AppUtils.prefixErrorDescription(errorContext, "M006");
                ErrorDialogs.showError(MboxExportActivity.this.getContext(), errorContext);
            }
        };

        controller.bindViews(this);

        controller.adapter.setItems(folders);
    }
}
