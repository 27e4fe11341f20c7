/*
 * Background probe of Storage Access Framework behavior in the folder last picked in the developer
 * menu. It writes to a.txt and then creates a second document under the same name. It rewrites
 * that document with the default, "wt" and "w" open modes, logging its length after each write.
 * Finally it asks twice for a directory named a.
 */
package com.elmelia.activity.messageslist;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;

import androidx.documentfile.provider.DocumentFile;

import com.jalnetor.activity.ActivityHost;
import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.utils.AndroidUtils;
import com.jalnetor.commons.utils.FileStreamUtils;
import com.elmelia.mbox.ActivityTask;
import com.elmelia.utils.AppUtils;

import java.io.OutputStream;

class SafExperimentTask extends ActivityTask {
    final SafExperimentClickListener clickListener;

    SafExperimentTask(SafExperimentClickListener clickListener, ActivityHost host) {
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
        Uri uri = DeveloperMenu.getLastUri(clickListener.developerMenu);
        DocumentFile dir = DocumentFile.fromTreeUri(context, uri);

        // An existing a.txt is reused if the folder has one, so the first write lands in the same
        // document on every run.
        DocumentFile file = dir.findFile("a.txt");
        if (file == null) {
            file = dir.createFile(null, "a.txt");
        }

        ContentResolver resolver = AndroidUtils.getContentResolver2();
        OutputStream os = resolver.openOutputStream(file.getUri());
        try {
            FileStreamUtils.writeTextToStream("111", os);
        } finally {
            os.close();
        }

        // This name now surely exists already. The log lines below print the name the new document
        // actually got.
        DocumentFile duplicateFile = dir.createFile(null, "a.txt");
        os = resolver.openOutputStream(duplicateFile.getUri());
        try {
            FileStreamUtils.writeTextToStream("222", os);
        } finally {
            os.close();
        }

        // openOutputStream without a mode is documented to mean "w", so this length shows what
        // that default left behind.
        Track.me("Warning", "%s.length = %s (wrote '222' after create)", duplicateFile.getName(), duplicateFile.length());

        // "wt" truncates before writing, so if each digit takes one byte, the length logged after
        // "33" is 2.
        os = resolver.openOutputStream(duplicateFile.getUri(), "wt");
        try {
            FileStreamUtils.writeTextToStream("33", os);
        } finally {
            os.close();
        }

        Track.me("Warning", "%s.length = %s (wrote '33' with 'wt')", duplicateFile.getName(), duplicateFile.length());

        // "w" is not documented to truncate. The next log shows 1 if the provider truncated, and 2
        // if "4" only overwrote the first character of "33".
        os = resolver.openOutputStream(duplicateFile.getUri(), "w");
        try {
            FileStreamUtils.writeTextToStream("4", os);
        } finally {
            os.close();
        }

        Track.me("Warning", "%s.length = %s (wrote '4' with 'w')", duplicateFile.getName(), duplicateFile.length());

        // Two requests for the same directory name show how the provider handles the clash.
        dir.createDirectory("a");
        dir.createDirectory("a");
    }

    @Override
    protected void onSuccess() {
        AppUtils.logDebug("Done");
    }
}
