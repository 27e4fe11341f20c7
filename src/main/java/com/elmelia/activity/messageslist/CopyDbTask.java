/*
 * Background job that copies the app's content database file and main database file into the
 * document tree last chosen in the developer menu, under the names content.db and main.db.
 * doInBackground does all the work. Success and failure are only written to the debug log.
 */
package com.elmelia.activity.messageslist;

import android.content.Context;
import android.net.Uri;

import androidx.documentfile.provider.DocumentFile;

import com.jalnetor.activity.ActivityHost;
import com.jalnetor.commons.utils.AndroidUtils;
import com.elmelia.AppPaths;
import com.elmelia.extsd.DocumentFiles;
import com.elmelia.mbox.ActivityTask;
import com.elmelia.utils.AppUtils;

import java.io.File;

class CopyDbTask extends ActivityTask {
    final CopyDbClickListener clickListener;

    CopyDbTask(CopyDbClickListener clickListener, ActivityHost host) {
        super(host);
        this.clickListener = clickListener;
    }

    @Override
    protected void onError(Exception e) {
        AppUtils.logDebug(e.toString());
    }

    @Override
    protected void onFinally() {
    }

    @Override
    protected void doInBackground() throws Exception {
        Context context = clickListener.context;
        // The tree URI is whatever DeveloperMenu's location picker stored last, and it stays null
        // until a folder has been picked.
        Uri uri = DeveloperMenu.getLastUri(clickListener.developerMenu);
        DocumentFile dir = DocumentFile.fromTreeUri(context, uri);

        // Both destination documents are created before the sources are resolved, so a failure
        // later in this method can leave them in the chosen folder with nothing copied into them.
        DocumentFile contentDestination = dir.createFile(null, "content.db");

        Uri mainUri = DeveloperMenu.getLastUri(clickListener.developerMenu);
        DocumentFile mainDir = DocumentFile.fromTreeUri(context, mainUri);

        DocumentFile mainDestination = mainDir.createFile(null, "main.db");

        String contentPath = AppPaths.getContentDbPath();
        File contentFile = AndroidUtils.newFileFromPath(contentPath);
        DocumentFile contentSource = DocumentFile.fromFile(contentFile);

        String mainPath = AppPaths.getDatabaseFilePath();
        File mainFile = AndroidUtils.newFileFromPath(mainPath);
        DocumentFile mainSource = DocumentFile.fromFile(mainFile);

        // content.db is copied first. If that copy throws, main.db is not copied and onError logs
        // only the exception text.
        DocumentFiles.copyDocument(contentSource, contentDestination, true);
        DocumentFiles.copyDocument(mainSource, mainDestination, true);
    }

    @Override
    protected void onSuccess() {
        AppUtils.logDebug("Done");
    }
}
