/*
 * SecondaryTask that runs an existence check of a mail folder over a pooled connection.
 * selectFolder must run before execute, because it takes the connection from the pool. The pool
 * key is "inbox" for the root folder, the folder's encoded name when its cached options mark it
 * subscribed, and "sync-secondary" otherwise. execute opens the folder on that connection and runs
 * ExistenceSynchronizer in pages of AppConstants.messagesPerPage. start hands the held connection
 * back to the pool.
 */
package com.elmelia.second;

import com.jalnetor.commons.dependency.DependencyLocator;
import com.jalnetor.commons.diagnostic.Track;
import com.elmelia.AppConstants;
import com.elmelia.ConnectionManager;
import com.elmelia.MailConnection;
import com.elmelia.mail.FolderUtils;
import com.elmelia.models.FolderOptions;
import com.elmelia.models.FolderOptionsCache;
import com.elmelia.sync.ExistenceSynchronizer;
import com.elmelia.sync.ProgressReporter;
import com.elmelia.utils.AppUtils;

import javax.mail.Folder;
import javax.mail.MessagingException;

public class FolderSecondaryTask extends SecondaryTask {
    private String account;
    private ConnectionManager connectionPool;
    /**
     * Set by selectFolder and read by execute; start releases it to the pool.
     */
    private MailConnection connection;

    public FolderSecondaryTask(String email, ConnectionManager connectionPool) {
        this.account = email;
        this.connectionPool = connectionPool;
    }

    private String encodeFolderName(String folderPath) {
        return AppUtils.subscribedUrl(folderPath);
    }

    /**
     * A folder with no cached options counts as not subscribed, so it uses the shared
     * "sync-secondary" connection.
     */
    private boolean hasSecondaryFlag(String email, String folderPath) {
        FolderOptionsCache cache = DependencyLocator.getInstance3(FolderOptionsCache.class);
        FolderOptions folderOptions = cache.get(email, folderPath);
        if (folderOptions == null) {
            return false;
        }
        return folderOptions.isSubscribed;
    }

    /**
     * Null means nothing has been selected yet. Release errors are only tracked, so start never
     * throws.
     */
    private void releaseConnection(MailConnection connection) {
        if (connection == null) {
            return;
        }

        try {
            connectionPool.release(connection);
        } catch (Exception e) {
            Track.it(e);
        }
    }

    @Override
    public void start() {
        releaseConnection(connection);
    }

    @Override
    public void selectFolder(String folderPath) {
        if (FolderUtils.isRootFolder(folderPath)) {
            connection = connectionPool.getConnection("inbox");
        } else {
            if (hasSecondaryFlag(account, folderPath)) {
                String encoded = encodeFolderName(folderPath);
                connection = connectionPool.getConnection(encoded);
            } else {
                connection = connectionPool.getConnection("sync-secondary");
            }
        }
    }

    @Override
    public void execute(String folderPath, ProgressReporter progress) throws MessagingException {
        // Throws NullPointerException if selectFolder has not run since construction.
        Folder realFolder = connection.getFolder(folderPath);

        ExistenceSynchronizer fsync = new ExistenceSynchronizer(account, folderPath, realFolder, progress);
        fsync.syncExistence(AppConstants.messagesPerPage);
    }
}
