/*
 * Serves mail tasks for one account over WebDAV: listing, creating, renaming and removing folders,
 * fetching, moving and deleting messages, changing flags, and downloading. Each task becomes
 * WebDavCommands calls on a single WebDavClient. open or openConnection has to run first, because
 * it creates the client and stores the inbox and trash locations that later calls rely on. Local
 * folder ids are paths relative to the account's base URL, and the inbox has a fixed id that
 * resolveRootId and toFolderEntry translate in both directions. Flagged state lives only in a
 * local string list, and most server errors are rethrown as MessagingException.
 */
package com.elmelia.second;

import com.jalnetor.commons.dependency.DependencyLocator;
import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.utils.AndroidUtils;
import com.jalnetor.commons.utils.FileStreamUtils;
import com.jalnetor.commons.utils.TaskFactory;
import com.jalnetor.commons.utils.ThrowableUtils;
import com.elmelia.Identifier;
import com.elmelia.MailAction;
import com.elmelia.MailMessage;
import com.elmelia.RecipientInfo;
import com.elmelia.SyncTarget;
import com.elmelia.AppPaths;
import com.elmelia.exceptions.HttpStatusException;
import com.elmelia.exceptions.NotSupportedException;
import com.elmelia.exceptions.ObjectIsGoneException;
import com.elmelia.exchange.webdav.DavProperties;
import com.elmelia.exchange.webdav.MultiStatusHandler2;
import com.elmelia.exchange.webdav.UrlUtils;
import com.elmelia.exchange.webdav.WebDavClient;
import com.elmelia.exchange.webdav.WebDavCommands;
import com.elmelia.exchange.webdav.WebDavHelper;
import com.elmelia.mail.FolderUtils;
import com.elmelia.mail.MailTypes;
import com.elmelia.models.AccountLookup;
import com.elmelia.models.AccountModel;
import com.elmelia.models.StringList;
import com.elmelia.providers.ProviderSettings;
import com.elmelia.spam.SpamClassifier;
import com.elmelia.sync.SyncKeys;
import com.elmelia.sync.WebDavSynchronizer;
import com.elmelia.utils.AppUtils;
import app.dav.MessageProperties;
import app.dav.Response;
import exchange.auth.AccountSettings;
import exchange.auth.AccountSettingsFactory;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.mail.Flags;
import javax.mail.Folder;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.internet.MimeMessage;

import my.apache.http.HttpEntity;
import my.apache.http.HttpException;
import my.apache.http.util.EntityUtils;

import org.xml.sax.SAXException;

public class WebDavStore extends Channel {
	private AccountSettings davSettings;
	/**
	 * Set by openConnection and null before that, so every server call depends on that method
	 * having run.
	 */
	private WebDavClient davSession;
	/**
	 * Keys of flagged messages, kept on the device. setFlagged writes them and buildMessage reads
	 * them; the server never sees this flag.
	 */
	private StringList flaggedStore;

	/**
	 * These fields are filled by openConnection. rootFolder receives the inbox URL, and every
	 * field except inboxFolder is in the full-URL form that toRemoteId builds.
	 */
	private String rootFolder;
	private String inboxFolder;
	private String sentFolder;
	private String draftsFolder;
	private String trashFolder;

	public WebDavStore(AccountModel account, ProviderSettings settings) {
		super(account, settings);
		this.davSettings = AccountSettingsFactory
				.create(account.email, settings);
		flaggedStore = DependencyLocator.getInstance3(AccountLookup.class)
				.findByEmail(account.email);
	}

	public WebDavClient getDavSession() {
		return davSession;
	}

	private MailMessage fetchByUid(String folderId, Identifier uid,
			boolean local, MailMessage m) throws MessagingException {
		String remotePath;
		MultiStatusHandler2 multiStatus = new MultiStatusHandler2();
		try {
			doFetch(folderId, uid, m.msgNo, DavProperties.LIST_PROPERTIES,
					multiStatus);
		} catch (Exception e) {
			throw new MessagingException(null, e);
		}
		// Only the first multistatus response is used, and an empty response list makes get(0)
		// throw.
		Response headers = multiStatus.multiStatus.responses.get(0);
		remotePath = headers.href;
		Track.it("****************** getByUid, response.href " + remotePath, "Dev");

		ArrayList<Response> parts;
		try {
			// A second request lists the item's attachments, which buildMessage combines with the
			// properties. The message gets msgNo -1 on this path.
			parts = WebDavCommands.enumerateAttachments(davSession, remotePath);
		} catch (Exception e) {
			throw new MessagingException(null, e);
		}
		
		return buildMessage(folderId, headers, -1, parts);
	}

	public void syncFolder(String folderId) throws Exception {
		String email = this.email;
		try {
			WebDavSynchronizer r = new WebDavSynchronizer(email, folderId,
					davSession);
			r.synchronize();
		} catch (IllegalStateException e) {
			Track.it(e);
			boolean ignorable = ThrowableUtils.isShutdownError(e)
					|| ThrowableUtils.isAbortedError(e);
			if (ignorable) {
				return;
			}
			throw e;
		}
	}

	@Override
	public MailMessage call2(MailMessage m) throws MessagingException {
		try {
			MailAction action = m.action;
			if (action == MailAction.SaveAttachment) {
				return saveAttachment(m);
			} else if (action == MailAction.SaveAsEml) {
				saveAsEml(m);
				return new MailMessage(m.action);
			} else if (action == MailAction.GetFoldersHierarchy) {
				return getFoldersHierarchy();
			} else {
				throw new NotSupportedException();
			}
		} catch (IOException e) {
			throw new MessagingException(null, e);
		} catch (ObjectIsGoneException e) {
			throw new RuntimeException(e);
		}
	}

	private MailMessage getFoldersHierarchy() throws MessagingException {
		AppUtils.setHierarchyDelimiter(email, "/");
		try {
			// The placeholder root has no address, so the first pass lists subfolders for a null
			// path.
			List<RecipientInfo> list = AndroidUtils.newList(new RecipientInfo[] { new RecipientInfo() });
			int o = 0;
			// Walks the tree three levels deep, starting from a root entry that is dropped afterwards.
			for (int level = 0; level < 3; level ++) {
				// c is read before the inner loop, so entries added during a pass are visited only
				// in the next pass. Example: a root with two subfolders that each have one child.
				// Pass 0 visits index 0 and grows the list to 3, pass 1 visits 1..2 and grows it
				// to 5, and pass 2 visits 3..4. Folders more than three levels below the root are
				// never listed.
				int c = AndroidUtils.size(list);
				for (int i = o; i < c; i++) {
					RecipientInfo entry = list.get(i);
					List<RecipientInfo> subfolders = listSubfolders(entry.address);
					list.addAll(subfolders);
				}
				o = c;
			}
			// Drops the placeholder root so that only real folders are returned.
			list.remove(0);
			return TaskFactory.hierarchyResult(RecipientInfo.toArray(list));
		} catch (Exception e) {
			throw new MessagingException(null, e);
		}
	}

	@Override
	public MailMessage openFolder2(MailMessage m) throws MessagingException {
		try {
			String remotePath = getRemotePath(m);
			return TaskFactory.openFolderResult(WebDavCommands.countMessages(
					davSession, remotePath));
		} catch (Exception e) {
			throw new MessagingException(null, e);
		}
	}

	@Override
	public void close() throws MessagingException {
		// Shuts down the client created by openConnection.
		davSession.shutdown2();
	}

	@Override
	public MailMessage getByMsgNo2(String folderId, int localId,
			MailMessage task) throws MessagingException, ObjectIsGoneException {
		ArrayList<Response> parts;
		Response headers;
		MultiStatusHandler2 multiStatus = new MultiStatusHandler2();
		try {
			String folderPath = toRemoteId(folderId);
			// The position comes from task.itemIndex; localId is only copied into the result's
			// msgNo.
			int index = task.itemIndex;
			if (index < 0) {
				throw new ObjectIsGoneException();
			}

			try {
				WebDavCommands.getItemAt(davSession, folderPath,
						index, DavProperties.ALL_PROPERTIES,
						multiStatus);
			} catch (HttpStatusException e) {
				// HTTP 416 (range not satisfiable) means the index is past the folder's items, so
				// it is reported as a gone object, the same as a negative index.
				if (e.statusCode == 416) {
					throw new ObjectIsGoneException();
				}
				throw e;
			}
		} catch (ObjectIsGoneException e) {
			throw e;
		} catch (Exception e) {
			throw new MessagingException(null, e);
		}

		headers = multiStatus.multiStatus.responses.get(0);
		// This path makes no attachment request, so the message is built from its properties
		// alone.
		parts = null;

		return buildMessage(folderId, headers, localId, parts);
	}

	private MailMessage buildMessage(String folderId,
			Response headers, int localId, List<Response> parts)
			throws MessagingException {
		MessageProperties data = headers.propStat.properties;
		// The key derived from the href serves both as the message uid and as the lookup key in
		// flaggedStore.
		String key = SyncKeys.getWebDavHref(headers);
		MailMessage m = new MailMessage();
		m.message = WebDavHelper.buildMessageWithParts(email, data, parts);
		m.email = email;
		m.uid = Identifier.of(key);
		m.msgNo = localId;
		m.seen = data.isRead();
		m.message.setSentDate(data.getCreationDate());
		if (flaggedStore.contains(key)) {
			m.flagged = true;
		} else {
			m.flagged = false;
		}
		return m;
	}

	@Override
	public void noop2() throws MessagingException {

	}

	@Override
	public void openConnection() throws MessagingException {
		// The client is created and synced before the well-known folders are queried.
		// registerChannel runs only after every folder field is set, and a failure anywhere in the
		// block skips both the registration and the state-change notice.
		davSession = new WebDavClient(davSettings);
		Track.it("Logon", "WebDav");
		davSession.sync();

		try {
			Track.it("Get well known folders", "WebDav");
			MessageProperties folders = WebDavCommands
					.getWellKnownFolders(davSession);
			rootFolder = folders.getInboxUrl();
			sentFolder = folders.getSendMessageUrl();
			draftsFolder = folders.getDraftsUrl();
			trashFolder = folders.getDeletedItemsUrl();
			// Each server URL is reduced to a relative path and rebuilt as a full item URL, so it
			// equals what toRemoteId produces for the same folder.
			rootFolder = toWebDavPath(rootFolder);
			sentFolder = toWebDavPath(sentFolder);
			draftsFolder = toWebDavPath(draftsFolder);
			trashFolder = toWebDavPath(trashFolder);
			// inboxFolder stays relative, the same form as local folder ids; resolveRootId returns
			// it for the fixed inbox id.
			inboxFolder = UrlUtils.getRelativePath(davSettings,
					rootFolder);
			registerChannel();
		} catch (Exception e) {
			throw new MessagingException(null, e);
		}

		// The notice carries the fixed inbox id.
		notifyStateChange("{02730B54-5FCD-4b49-A68B-9FE5DD2B8A77}");
	}

	@Override
	public MailMessage createFolder2(MailMessage m)
			throws MessagingException {
		try {
			String remotePath = getRemotePath(m);
			String result = WebDavCommands.createFolder(davSession,
					remotePath, m.name);
			// The server returns the new folder's URL, and its relative path becomes the local
			// folder id.
			String localPath = UrlUtils.getRelativePath(davSettings,
					result);
			return TaskFactory.createFolderResult(localPath);
		} catch (Exception e) {
			throw new MessagingException(null, e);
		}
	}

	@Override
	public MailMessage getFolders3(String path, MailMessage message)
			throws MessagingException {
		List<RecipientInfo> folders = listSubfolders(path);
		return TaskFactory.foldersResult(path, RecipientInfo.toArray(folders));
	}

	private List<RecipientInfo> listSubfolders(String path) throws MessagingException {
		final List<RecipientInfo> result = AndroidUtils.newArrayList();
		// Each response is turned into a folder entry and added to result as the listing is
		// parsed.
		final MultiStatusHandler2 multiStatus = new MultiStatusHandler2() {
			@Override
			public boolean handleResponse(Response response) {
				RecipientInfo f = toFolderEntry(response);
				result.add(f);
				return true;
			}
		};
		try {
			String davPath = toRemoteId(path);
			WebDavCommands.listFolders(davSession,
					davPath, multiStatus);
		} catch (Exception e) {
			throw new MessagingException(null, e);
		}

		return result;
	}

	@Override
	public MailMessage move2(String sourceFolderId, String targetFolderId,
							 String[] uids, MailMessage m) throws MessagingException {
		try {
			// srcPath stays relative because toRemotePaths builds child URLs from it directly; the
			// target becomes a full URL.
			String srcPath = resolveRootId(sourceFolderId);
			String dstPath = toRemoteId(targetFolderId);
			String[] urls = toRemotePaths(srcPath, uids);
			// When messages leave the spam folder, their ids are read through the source URLs
			// before the move, while those URLs still address them, and are then reported as not
			// spam.
			if (FolderUtils.isSpamFolder(this.email, srcPath)) {
				String[] ids = WebDavCommands.getMessageIds(davSession,
						urls).toArray(new String[0]);
				SpamClassifier.markNotSpam(ids);
			}
			WebDavCommands.moveMessages(davSession, dstPath, urls);
			AppUtils.notifyFolderChanged(this.email, srcPath);
		} catch (Exception e) {
			throw new MessagingException(null, e);
		}
		return TaskFactory.moveResult();
	}

	@Override
	public MailMessage renameFolder3(MailMessage message) throws MessagingException {
		String path = message.folder;
		if (path == null) {
			// A null folder is treated as an empty path.
			path = "";
		}

		String oldName = message.name;
		String newName = message.newName;

		String rootPath = toRemoteId(path);

		String folderId;
		try {
			// The rename is done as a move from oldName to newName inside the parent, and the
			// returned URL is converted back to a local path.
			folderId = WebDavCommands.moveItemToFolder(davSession,
					rootPath, oldName, newName);
			return TaskFactory.renameFolderResult(this.toLocalPath(folderId));
		} catch (Exception e) {
			throw new MessagingException(null, e);
		}
	}

	@Override
	public MailMessage updateFlag2(String folderId, String[] uids,
								   Flags.Flag flag, boolean value, MailMessage task)
			throws MessagingException {
		String folderPath = resolveRootId(folderId);

		// FLAGGED changes only local state. ANSWERED is still reported in the result as set, and
		// any other flag throws.
		if (flag == Flags.Flag.FLAGGED) {
			setFlagged(folderPath, uids, value);
		} else if (flag == Flags.Flag.ANSWERED) {
			// answered is not stored on the server
		} else if (flag == Flags.Flag.SEEN) {
			setSeenFlag(folderPath, uids, value);
		} else {
			throw new RuntimeException("Unknown flag: " + flag);
		}

		return TaskFactory.flagsResult(uids, flag, value);
	}

	@Override
	public MailMessage delete2(String sourceFolderId, String[] uids, String targetFolderId, SyncTarget syncTarget, MailMessage m) throws MessagingException {
		String sourceFolderPath = resolveRootId(sourceFolderId);
		String webdavPath = toRemoteId(sourceFolderPath);

		// trashFolder and webdavPath are both built by UrlUtils.buildItemUrl, so equal strings
		// mean the source is the trash folder. Items there are deleted outright; items anywhere
		// else are moved to trash.
		if (trashFolder.equals(webdavPath)) {
			try {
				WebDavCommands.deleteItems(davSession,
						toRemotePaths(sourceFolderPath, uids));
			} catch (Exception e) {
				throw new MessagingException(null, e);
			}

		} else {
			try {
				WebDavCommands.moveMessages(davSession,
						trashFolder, toRemotePaths(sourceFolderPath, uids));
			} catch (Exception e) {
				throw new MessagingException(null, e);
			}
		}

		// Both branches report every uid as deleted.
		return TaskFactory.deleteResult(uids, true);
	}

	@Override
	public MailMessage getByUid2(String path, Identifier id, boolean local,
								 MailMessage request) throws MessagingException {
		String messageClass;
		String remotePath;

		Track.it("****************** getByUid, path " + path, "Dev");
		Track.it("****************** getByUid, uid " + id, "Dev");

		if (id != null) {
			// An id whose value is null is treated as no id, so doFetch falls back to finding the
			// item by msgNo.
			if (id.value == null) {
				id = null;
			}
		}

		String folderId = resolveRootId(path);

		try {
			MultiStatusHandler2 multiStatus = new MultiStatusHandler2();
			// This first fetch asks only for class properties, enough to decide how the message is
			// loaded.
			doFetch(folderId, id, request.msgNo, DavProperties.CLASS_PROPERTIES,
					multiStatus);
			Response headers = multiStatus.multiStatus.responses
					.get(0);
			remotePath = headers.propStat.properties.getHref();
			messageClass = headers.propStat.properties.getMessageClass();
		} catch (Exception e) {
			throw new MessagingException(null, e);
		}

		// Attachments are listed only when the class is not S/MIME; any attachment with an S/MIME
		// MIME tag also forces the full download. Otherwise fetchByUid repeats the lookup with
		// list properties.
		boolean isSmime = AppUtils.isSmimeClass(messageClass);
		boolean containsSpam = false;
		if (!isSmime) {
			List<Response> parts = fetchEntries(remotePath);
			containsSpam = containsSpam(parts);
		}

		// Such messages are downloaded whole instead of being built from properties.
		if (isSmime | containsSpam) {
			return downloadMessage(remotePath, local, request);
		}

		return fetchByUid(folderId, id, local, request);
	}

	@Override
	public MailMessage deleteFolder2(MailMessage m) throws MessagingException {
		String path = getRemotePath(m);
		String[] pathes = new String[] { path };
		try {
			// Deleting a folder moves it into the trash folder instead of removing it.
			WebDavCommands.moveMessages(davSession,
					trashFolder, pathes);
		} catch (Exception e) {
			throw new MessagingException(null, e);
		}
		return new MailMessage(m.action);
	}

	@Override
	public void open() throws MessagingException {
		openConnection();
	}

	private void doFetch(String folderId, Identifier uid, int localId,
						 String[] properties, MultiStatusHandler2 multiStatus)
			throws HttpException, HttpStatusException, IOException,
			SAXException {
		// With a uid, properties are read from the item's own URL; without one, the item is found
		// by its localId position in the folder.
		if (uid != null) {
			String remotePath = toRemotePath(folderId,
					uid.value);
			WebDavCommands.propFindItems(davSession,
					remotePath, properties, multiStatus);
		} else {
			String folderPath = toRemoteId(folderId);
			WebDavCommands.getPreviousItem(davSession,
					folderPath, localId, properties, multiStatus);
		}
	}

	private String getRemotePath(MailMessage m) {
		String path = m.folder;
		return toRemoteId(path);
	}

	private String toRemoteId(String path) {
		// Every local path goes through the inbox mapping before it becomes a full URL, so the
		// fixed inbox id works wherever a folder id is accepted.
		String resolved = resolveRootId(path);
		return UrlUtils.buildItemUrl(davSettings, resolved);
	}

	// The inbox is addressed locally by a fixed id.
	private String resolveRootId(String path) {
		// Any other value, null included, passes through unchanged.
		if ("{02730B54-5FCD-4b49-A68B-9FE5DD2B8A77}".equals(path)) {
			return inboxFolder;
		}
		return path;
	}

	private void saveAsEml(MailMessage m) throws MessagingException {
		String folder = resolveRootId(m.folder);
		Identifier uid = m.uid;
		// The temp file is removed in finally, whether or not the download and save succeed.
		File file = AppUtils.createTempFile();
		try {
			String local = toRemotePath(folder, uid.value);
			downloadTo(local, file, m);
			SessionUtils.saveFile(file, m);
		} finally {
			AndroidUtils.deleteFile(file);
		}
	}

	private MailMessage saveAttachment(MailMessage m) throws MessagingException, IOException, ObjectIsGoneException {
		String remotePath = m.attachmentUrl;
		// With an attachmentUrl, the attachment is streamed straight to the destination file;
		// otherwise SessionUtils handles it through this channel.
		if (remotePath != null) {
			File dst = m.destinationFile;
			downloadTo(remotePath, dst, m);
			return TaskFactory.saveAttachmentResult();
		} else {
			return SessionUtils.saveAttachment(
					this, m);
		}
	}

	private void downloadTo(String remotePath, File file, MailMessage m)
			throws MessagingException {
		try {
			// The stream is closed first and the entity consumed after it, each in its own finally
			// block, so both run even when the copy throws.
			HttpEntity entity = WebDavCommands.getContent(davSession, remotePath);
			try {
				InputStream is = entity.getContent();
				try {
					FileStreamUtils.copyStreamToFileWithProgress(
							is, file, m
									.progressListener, m.breakFlag);
				} finally {
					is.close();
				}
			} finally {
				EntityUtils.consume(entity);
			}
		} catch (Exception e) {
			throw new MessagingException(null, e);
		}
	}


	private MimeMessage saveToTempMime(Folder folder, Message message)
			throws MessagingException {
		String tempDirectory = AppPaths.getTmpPath();
		String prefix = String.format("%s/%s", tempDirectory, AppUtils.newGuid());
		File headers = new File(prefix);
		AppUtils.prepareFile(headers);
		try {
			AppUtils.writeMessage(message, prefix);
		} catch (IOException e) {
			throw new MessagingException(null, e);
		}
		String headersFileName = prefix;
		try {
			return AppUtils.loadMimeMessage(headersFileName, true);
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	private void setFlagged(String folderPath, String[] uids, boolean flagged) {
		// Only the local store changes, one entry per uid; the server is not contacted.
		for (String ref : uids) {
			if (flagged) {
				flaggedStore.add(ref);
			} else {
				flaggedStore.remove(ref);
			}
		}
	}

	private void setSeenFlag(String folderPath, String[] uids, boolean flagged) throws MessagingException {
		try {
			// A single call marks all the listed items read or unread on the server.
			WebDavCommands.markAsRead(davSession,
					toRemotePaths(folderPath, uids), flagged);
		} catch (Exception e) {
			throw new MessagingException(null, e);
		}
	}

	private boolean containsSpam(List<Response> parts) {
		// Returns true at the first part whose attach MIME tag is an S/MIME type; an empty list
		// gives false.
		for (Response response : parts) {
			String tag = response.propStat.properties.getAttachMimeTag();
			if (MailTypes.isSmimeType(tag)) {
				return true;
			}
		}
		return false;
	}

	private List<Response> fetchEntries(String path) throws MessagingException {
		try {
			return WebDavCommands.enumerateAttachments(davSession, path);
		} catch (Exception e) {
			throw new MessagingException(null, e);
		}
	}

	private String toRemotePath(String folderId, String name) {
		String relative = resolveRootId(folderId);
		return UrlUtils.buildChildUrl(davSettings, relative, name);
	}

	private String[] toRemotePaths(String folderId, String[] uids) {
		// Unlike toRemotePath, this does not map the inbox id, so callers pass a folder that has
		// already gone through resolveRootId.
		return UrlUtils.buildChildUrls(davSettings, folderId, uids);
	}

	private String toLocalPath(String path) {
		return UrlUtils.getRelativePath(davSettings, path);
	}

	private String toFolderName(String path) {
		return UrlUtils.getLastPathSegment(path);
	}

	private RecipientInfo toFolderEntry(Response response) {
		MessageProperties props = response.propStat.properties;
		RecipientInfo f = new RecipientInfo();
		String path = toLocalPath(props.getHref());
		f.address = path;
		// A case-insensitive match with the inbox's relative path swaps in the fixed inbox id, the
		// reverse of resolveRootId. This needs openConnection to have set inboxFolder.
		if (inboxFolder.equalsIgnoreCase(path)) {
			f.address = "{02730B54-5FCD-4b49-A68B-9FE5DD2B8A77}";
		}
		// isEncrypted is true unless the server reports no subfolders, and isVerified is true when
		// it reports subfolders; isSigned is always true.
		f.isEncrypted = !props.hasNoSubFolders();
		f.isVerified = props.hasSubFolders();
		f.isSigned = true;
		f.displayName = props.getDisplayName();
		f.name = "/";
		return f;
	}

	private String toWebDavPath(String url) {
		// The result has the same form that toRemoteId produces, which lets delete2 compare it
		// with a source folder by string equality.
		String relative = UrlUtils.getRelativePath(davSettings,
				url);
		return UrlUtils.buildItemUrl(davSettings, relative);
	}

	private MailMessage downloadMessage(String path, boolean local,
									MailMessage m) throws MessagingException {
		File headers;
		headers = AppUtils.createTempFile();
		downloadTo(path, headers, m);

		Message message;
		try {
			message = AppUtils.readMimeFile(headers, true);
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
		// The uid is the last path segment of the message URL.
		Identifier uid = Identifier.of(toFolderName(path));
		return wrapMessage(message, m.msgNo, uid);
	}

	private MailMessage wrapMessage(Message message, int localId,
			Identifier messageIds) {
		// Only message, email, uid and msgNo are set here; seen and flagged are not filled in on
		// this path.
		MailMessage m = new MailMessage();
		m.message = message;
		m.email = email;
		m.uid = messageIds;
		m.msgNo = localId;
		return m;
	}
}
