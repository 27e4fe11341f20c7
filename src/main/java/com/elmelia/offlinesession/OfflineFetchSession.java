/*
 * Chooses where a folder fetch is answered. Plain folder requests go to the server when marked
 * server-only. In offline mode, or for system or offline folders, they are answered locally from a
 * request id, and otherwise they go to the server. Requests carrying an index state are routed
 * through SearchHelper instead: a server search when indexing is enabled, and a local query
 * otherwise.
 */
package com.elmelia.offlinesession;

import com.jalnetor.commons.utils.TaskFactory;
import com.elmelia.IndexState;
import com.elmelia.MailMessage;
import com.elmelia.index.SearchHelper;
import com.elmelia.mail.FolderUtils;

import javax.mail.MessagingException;

public class OfflineFetchSession extends OfflineCommand {

    public OfflineFetchSession(OfflineSession offlineSession) {
        super(offlineSession);
    }

    public MailMessage fetch(MailMessage m) throws MessagingException {
        String path = m.folder;

        if (m.indexState == null) {
            // serverOnly beats offline mode, so this path reaches the inner session even when the
            // app is offline.
            if (m.serverOnly) {
                return getInnerSession().openFolder2(m);
            }
            if (isOfflineMode() || FolderUtils.isSystemFolder(path) || isOfflineFolder(path)) {
                // createRequest takes the path, refresh flag and limit, and its value is the id
                // given to the open-folder task.
                return TaskFactory.openFolderByIdTask(createRequest(path, m.refresh, m.limit).value);
            } else {
                return getInnerSession().openFolder2(m);
            }
        } else {
            IndexState state = m.indexState;
            // An enabled index state searches through the server session; a disabled one queries
            // local messages for the account named in the state.
            if (state.enabled) {
                return SearchHelper.fetchFromServer(m, getInnerSession());
            } else {
                return SearchHelper.queryMessages(account, state.accountName);
            }
        }
    }

}
