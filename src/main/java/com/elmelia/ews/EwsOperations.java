package com.elmelia.ews;

import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.utils.AndroidUtils;
import com.jalnetor.ews.EwsPlugin;
import com.jalnetor.ews.base.Ews;
import com.jalnetor.pub.commons.utils.StringUtils;
import com.elmelia.mail.FolderUtils;

import java.util.List;

import microsoft.exchange.webservices.data.ConflictResolutionMode;
import microsoft.exchange.webservices.data.IEmailAddress;
import microsoft.exchange.webservices.data.IEmailMessage;
import microsoft.exchange.webservices.data.IEmailMessageSchema;
import microsoft.exchange.webservices.data.IExchangeService;
import microsoft.exchange.webservices.data.IFactory;
import microsoft.exchange.webservices.data.IGetItemResponse;
import microsoft.exchange.webservices.data.IItem;
import microsoft.exchange.webservices.data.folders.IFindFoldersResults;
import microsoft.exchange.webservices.data.folders.IFolder;
import microsoft.exchange.webservices.data.folders.IFolderId;
import microsoft.exchange.webservices.data.folders.IFolderView;
import microsoft.exchange.webservices.data.folders.WellKnownFolderName;

/**
 * Server operations of the EWS channel that work on folder paths and item uids.
 */
public class EwsOperations {
    private static final int PAGE_SIZE = 100;

    private static IFactory getFactory() {
        return EwsPlugin.factory();
    }

    /**
     * A folder path is the server's folder id. An empty path, or "/" as the hierarchy sync names
     * it, is the top of the mailbox and the root path is the Inbox.
     */
    public static IFolderId toFolderId(String path) throws Exception {
        if (StringUtils.isNullOrEmpty(path) || "/".equals(path)) {
            return getFactory().new_FolderId(WellKnownFolderName.MsgFolderRoot);
        }
        if (FolderUtils.isRootFolder(path)) {
            return getFactory().new_FolderId(WellKnownFolderName.Inbox);
        }
        return getFactory().new_FolderId(path);
    }

    /**
     * The direct child of parentFolderId with this display name, or null.
     */
    public static IFolder findFolder(IExchangeService service, IFolderId parentFolderId, String name) throws Exception {
        IFolderView view = getFactory().new_FolderView(PAGE_SIZE);
        while (true) {
            IFindFoldersResults find = service.findFolders(parentFolderId, null, view);
            for (IFolder folder : Ews.iterate(find)) {
                if (StringUtils.equals(folder.getDisplayName(), name)) {
                    return folder;
                }
            }
            if (!find.isMoreAvailable()) {
                return null;
            }
            view = getFactory().new_FolderView(PAGE_SIZE, find.getNextPageOffset());
        }
    }

    /**
     * Items that can't be read or updated are only logged.
     */
    public static void setSeen(String email, IExchangeService service, String[] uids, boolean value) throws Exception {
        for (IGetItemResponse response : service.bindToItems(EwsHelper.toItemIds(uids), EwsPropertySets.FLAGS)) {
            if (EwsHelper.hasError(response)) {
                Track.me("Warning", "[ews] Seen. %s, %s, %s", email, response.getErrorCode(), response.getErrorMessage());
                continue;
            }
            IItem item = response.getItem();
            if (item instanceof IEmailMessage) {
                IEmailMessage message = (IEmailMessage) item;
                message.setIsRead(value);
                message.update(ConflictResolutionMode.AutoResolve);
            }
        }
    }

    /**
     * The follow-up flag goes to PR_FLAG_STATUS: 2 flagged, 0 none. Items that can't be read or
     * updated are only logged.
     */
    public static void setFlagged(String email, IExchangeService service, String[] uids, boolean value) throws Exception {
        for (IGetItemResponse response : service.bindToItems(EwsHelper.toItemIds(uids), EwsPropertySets.FLAGS)) {
            if (EwsHelper.hasError(response)) {
                Track.me("Warning", "[ews] Flag. %s, %s, %s", email, response.getErrorCode(), response.getErrorMessage());
                continue;
            }
            IItem item = response.getItem();
            if (item instanceof IEmailMessage) {
                IEmailMessage message = (IEmailMessage) item;
                message.setExtendedProperty(IEmailMessageSchema.FlagStatus, value ? 2 : 0);
                message.update(ConflictResolutionMode.AutoResolve);
            }
        }
    }

    /**
     * The sender addresses of the messages, without names; items without a sender add nothing.
     */
    public static List<String> getSenders(IExchangeService service, String[] uids) throws Exception {
        List<String> senders = AndroidUtils.newArrayList();
        for (IGetItemResponse response : service.bindToItems(EwsHelper.toItemIds(uids), EwsPropertySets.HEADERS)) {
            IItem item = response.getItem();
            if (!(item instanceof IEmailMessage)) {
                continue;
            }
            IEmailAddress from = ((IEmailMessage) item).getFrom();
            if (from != null && from.getAddress() != null) {
                senders.add(from.getAddress());
            }
        }
        return senders;
    }
}
