/*
 * Per-account in-memory cache of mail folder rows, backed by the FolderRow table and kept in step
 * with the server. forAccount returns one instance per email string. The constructor queues a
 * database load and then a full server sync on a serial executor, so they run in that order, and
 * it subscribes to folder-path events that queue a device-only sync. A sync diffs local rows
 * against remote rows keyed by path (IMAP, WebDAV) or uid (EWS, POP3), applies deletions,
 * additions and changes to both memory and storage, re-sorts, and notifies
 * OnNavTextChangedListener with the email. The folders field is guarded by the instance monitor.
 * Combined-inbox keys skip both load and sync, and any other protocol throws UnexpectedException.
 */
package com.jalnetor.fast.prototype.nav.customization;

import static com.jalnetor.commons.diagnostic.Track.it;
import static com.jalnetor.commons.utils.AndroidUtils.findFirstEqual;
import static com.jalnetor.commons.utils.AndroidUtils.isNotEmptyList;
import static com.jalnetor.commons.utils.AndroidUtils.isNotEmptyString;
import static com.jalnetor.commons.utils.AndroidUtils.newArrayList;
import static com.jalnetor.commons.utils.AndroidUtils.newEventBus;
import static com.jalnetor.commons.utils.AndroidUtils.newHashMap;
import static com.jalnetor.commons.utils.AndroidUtils.notEqual;
import static com.jalnetor.commons.utils.AndroidUtils.sizeOf;
import static com.jalnetor.commons.utils.AndroidUtils.sortList;
import static com.jalnetor.commons.utils.Compare.compareStringsAscending;
import static com.elmelia.ProtocolNames.isEws;
import static com.elmelia.ProtocolNames.isImap;
import static com.elmelia.ProtocolNames.isPop3;
import static com.elmelia.ProtocolNames.isWebDav;
import static com.elmelia.sync.DiffUtils.diffWith;

import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.diagnostics.Stopwatch;
import com.jalnetor.commons.utils.AndroidUtils;
import com.jalnetor.commons.utils.TaskFactory2;
import com.jalnetor.fast.prototype.nav.NavItem;
import com.jalnetor.fast.prototype.nav.OnNavTextChangedListener;
import com.elmelia.ContactMapper;
import com.elmelia.MailMessage;
import com.elmelia.PairPredicate;
import com.elmelia.ProtocolNames;
import com.elmelia.RecipientInfo;
import com.elmelia.UnexpectedException;
import com.elmelia.activity.folderslist.FolderPathListener;
import com.elmelia.channels.ServiceFacade;
import com.elmelia.channels.TaskCallback;
import com.elmelia.commons.async.SerialExecutor;
import com.elmelia.commons.async.TaskExecutor;
import com.elmelia.database.rows.FolderRow;
import com.elmelia.eventing.EventBus2;
import com.elmelia.models.FolderOptions;
import com.elmelia.sync.KeySelector;
import com.elmelia.sync.PairComparison;
import com.elmelia.utils.AppUtils;

import java.util.Comparator;
import java.util.List;
import java.util.Map;

public class FoldersCache {
	/**
	 * Registry keyed by the exact email string and guarded by locking on the map itself; entries
	 * are added but never removed.
	 */
	private static Map<String, FoldersCache> instances = newHashMap();
	/**
	 * Null until the first load or sync completes, empty after clear; replaced or edited only
	 * while holding this instance's lock.
	 */
	private List<FolderRow> folders;
	private TaskExecutor executor;
	private EventBus2 eventBus;
	private String email;

	/**
	 * The load is queued before the sync so that, on the serial executor, the sync diffs against
	 * stored rows instead of a null list. With a null list every remote folder would count as new
	 * and be saved again.
	 */
	public FoldersCache(String email) {
		this.eventBus = newEventBus();
		this.executor = new SerialExecutor();
		this.email = email;
		asyncLoad2();
		asyncSynchronize2(false);
		registerListeners();
	}

	/**
	 * Only called for rows whose merge keys are equal. It reports a change when the name or the
	 * sorting path differs; the uid, the path and the bookmark fields are not compared.
	 */
	private PairPredicate<FolderRow, FolderRow> getSameFolderTest() {
		return (a, b) -> isSameFolder(a, b);
	}

	/**
	 * Must select the same field that findFolderRow and getComparator use for this protocol, or
	 * diffs and lookups would disagree.
	 */
	private KeySelector<FolderRow> getMergeKey() {
		String protocol = ProtocolNames.normalize(email);
		if (isImap(protocol) || isWebDav(protocol)) {
			return row -> getPath(row);
		} else if( isEws(protocol) || isPop3(protocol) ) {
			return row -> getUid(row);
		}
		throw new UnexpectedException(protocol);
	}

	/**
	 * The folder-hierarchy response carries folder data in RecipientInfo fields, so each field
	 * maps to a different row column below. Changing this mapping changes merge keys, sort order
	 * and nesting levels. Channel failures propagate to synchronize2, which catches them.
	 */
	private List<FolderRow> fetchRemoteFolders(boolean onlyOnDevice) throws Exception {
		List<FolderRow> folders = newArrayList();
		ServiceFacade facade = new ServiceFacade(email);
		MailMessage cmd = TaskFactory2.getFoldersHierarchy();
		// The flag is set only when requested; otherwise the command stays as the factory built
		// it.
		if (onlyOnDevice) {
			cmd.onlyOnDevice = Boolean.TRUE;
		}
		MailMessage rsp = AppUtils.runChannelTask(facade, cmd);
		for (RecipientInfo r : rsp.items) {
			FolderRow folderRow = new FolderRow();
			folderRow.email = this.email;
			folderRow.name = r.displayName;
			folderRow.uid = r.accountId;
			folderRow.parentUid = r.description;
			folderRow.path = r.address;
			folderRow.sortingPath = r.key;
			folderRow.separator = r.name;
			folders.add(folderRow);
		}
		return folders;
	}

	private FolderRow findFolderRow(NavItem model) {
		String protocol = ProtocolNames.normalize(email);
		if (isImap(protocol) || isWebDav(protocol)) {
			return findByPath(model.path);
		} else if (isEws(protocol) || isPop3(protocol)) {
			return findByUid(model.uid);
		}
		throw new UnexpectedException(protocol);
	}

	/**
	 * The instance lock is reentrant, so this also works when called from code that already holds
	 * it, as onRenameFolderCompleted2 does.
	 */
	private FolderRow findByPath(String path) {
		synchronized (this) {
			return findFirstEqual(folders, path, ContactMapper.folderPath);
		}
	}

	private FolderRow findByUid(String uid) {
		synchronized (this) {
			return findFirstEqual(folders, uid, ContactMapper.folderUid);
		}
	}

	/**
	 * The map lock is held across construction, so two concurrent callers for the same email get a
	 * single instance.
	 */
	public static final FoldersCache forAccount(String email) {
		synchronized (instances) {
			FoldersCache c = instances.get(email);
			if (c == null) {
				c = new FoldersCache(email);
				instances.put(email, c);
			}
			return c;
		}
	}

	private void load2() {
		loadFolders();
	}

	private void renameFolderTask(String oldPath, String previousDisplayName, String newDisplayName,
			TaskCallback callback) {
		renameFolder2(oldPath, previousDisplayName, newDisplayName, callback);
	}

	private void setBookmarkTask(NavItem model) {
		setBookmark(model);
	}

	private void synchronizeTask(boolean onlyOnDevice) {
		synchronize2(onlyOnDevice);
	}

	private void refreshFolderTask(FolderRow row) {
		saveFolder(row);
	}

	/**
	 * Used for EWS and POP3, where the server-supplied sorting path sets the display order.
	 */
	private static int compareBySortingPath(FolderRow a, FolderRow b) {
		return compareStringsAscending(a.sortingPath, b.sortingPath);
	}

	private static boolean isSameFolder(FolderRow a, FolderRow b) {
		if (notEqual(a.name, b.name)) {
			return false;
		}
		if (notEqual(a.sortingPath, b.sortingPath)) {
			return false;
		}
		return true;
	}

	private static String getPath(FolderRow a) {
		return a.path;
	}

	private static String getUid(FolderRow a) {
		return a.uid;
	}

	/**
	 * The finally block makes sure the caller's callback gets the response even if the local
	 * update throws.
	 */
	private void renameFolderAndNotify(String oldPath, String previousDisplayName, String newDisplayName,
			TaskCallback callback, MailMessage rsp) {
		try {
			onRenameFolderCompleted2(oldPath, previousDisplayName, newDisplayName, rsp);
		} finally {
			callback.onComplete(rsp);
		}
	}

	/**
	 * Rows are sorted before they are swapped in, so readers never see an unsorted list. For the
	 * combined inbox the early return leaves folders untouched, and the stopwatch is still
	 * stopped.
	 */
	private void loadFolders() {
		log("load()");
		Stopwatch d = AppUtils.sDiagnostics;
		d.start();
		try {
			if (AppUtils.isCombinedInbox(this.email)) {
				return;
			}
			List<FolderRow> rows = FolderRow.getByEmail(this.email);
			log("load() / size(rows) = %s", sizeOf(rows));
			sortList(rows, getComparator());
			synchronized (this) {
				this.folders = rows;
			}
			fireChanged2();
		} finally {
			d.stop();
		}
	}

	/**
	 * A response with an error changes nothing. The old and new paths are both built from the same
	 * base path, one with the previous display name and one with the new one; the matching row and
	 * any folder options stored under the old path are moved to the new one.
	 */
	private void onRenameFolderCompleted2(String oldPath, String previousDisplayName, String newDisplayName,
			MailMessage rsp) {
		log("onRenameFolderCompleted() / error: %s", rsp.error);
		if (rsp.error != null) {
			return;
		}
		String f = getFolderPath(oldPath, previousDisplayName);
		String t = getFolderPath(oldPath, newDisplayName);
		synchronized (this) {
			FolderRow row = findByPath(f);
			if (row != null) {
				row.path = t;
				row.name = newDisplayName;
				row.save();
			}
		}
		FolderOptions b = FolderOptions.find(this.email, f);
		if (b != null) {
			b.path = t;
			b.save();
		}
		fireChanged2();
	}

	/**
	 * Saves the caller's row object as given; the in-memory list is not re-sorted here.
	 */
	private void saveFolder(FolderRow row) {
		row.save();
		fireChanged2();
	}

	/**
	 * Empties each registered cache, but the instances stay registered and keep their
	 * subscriptions.
	 */
	public static void clearAll() {
		synchronized (instances) {
			for (FoldersCache m : instances.values()) {
				m.clear();
			}
		}
	}

	/**
	 * Clears the account's cache, or only its stored rows when it has none: a new cache would load
	 * and sync an account that is gone.
	 */
	public static void clearAccount(String email) {
		synchronized (instances) {
			FoldersCache c = instances.get(email);
			if (c != null) {
				c.clear();
				return;
			}
		}
		FolderRow.deleteByEmail(email);
	}

	/**
	 * Lookup uses the protocol's merge key, so a model with no matching path or uid is ignored.
	 * The ordering is set one above what FolderRow.getOrdering returns for the current list.
	 */
	private void setBookmark(NavItem model) {
		FolderRow row = findFolderRow(model);
		if (row == null) {
			return;
		}
		row.bookmarked = model.pinned;
		row.ordering = FolderRow.getOrdering(folders) + 1L;
		row.save();
		fireChanged2();
	}

	/**
	 * A failed fetch is logged and abandons the sync with the cache and storage unchanged and no
	 * notification. A failed diff is rethrown.
	 */
	private void synchronize2(boolean onlyOnDevice) {
		if (AppUtils.isCombinedInbox(this.email)) {
			return;
		}
		log("synchronize(%s)", onlyOnDevice);
		AppUtils.diagnosticLog.start();
		try {
			List<FolderRow> remote;
			try {
				remote = fetchRemoteFolders(onlyOnDevice);
				log("getRemoteFolders() / size = %s", sizeOf(remote));
			} catch (Exception e) {
				it(e);
				return;
			}
			synchronized (this) {
				List<FolderRow> local = this.folders;
				// A cache that never loaded diffs against an empty list, so every remote row
				// counts as added.
				if (local == null) {
					local = newArrayList();
				}
				KeySelector<FolderRow> mergeKey = getMergeKey();
				PairPredicate<FolderRow, FolderRow> sameFolder = getSameFolderTest();
				PairComparison<FolderRow, FolderRow> d;
				try {
					d = diffWith(local, remote, mergeKey, sameFolder);
				} catch (Exception e) {
					it(e);
					throw new RuntimeException(e);
				}
				// Added is the remote-only rows and removed is the local-only rows; the labels are
				// swapped relative to the field names.
				log("merge / added: %s, removed: %s, changed: %s", sizeOf(d.rightOnly), sizeOf(d.leftOnly),
						sizeOf(d.changedKeys));
				if (isNotEmptyList(d.leftOnly)) {
					// rows that are gone on the server
					local.removeAll(d.leftOnly);
					FolderRow.deleteAll(d.leftOnly);
				}
				if (isNotEmptyList(d.rightOnly)) {
					// rows that are new on the server
					local.addAll(d.rightOnly);
					FolderRow.saveAll(d.rightOnly);
				}
				// Example keyed by path: local {A, B} and remote {B, C} deletes A, adds C, and
				// updates B only if its name or sorting path differs. Updating the local object
				// keeps local-only fields such as the bookmark and ordering.
				if (isNotEmptyList(d.changedKeys)) {
					// rows where name or sorting path had been changed
					List<FolderRow> changed = newArrayList();
					for (String key : d.changedKeys) {
						FolderRow a = d.leftByKey.get(key);
						FolderRow b = d.rightByKey.get(key);
						a.name = b.name;
						a.sortingPath = b.sortingPath;
						changed.add(a);
					}
					FolderRow.saveAll(changed);
				}
				// New rows were appended at the end, so the list is re-sorted before it is
				// published.
				sortList(local, getComparator());
				this.folders = local;
			}
			fireChanged2();
		} finally {
			AppUtils.diagnosticLog.stop();
		}
	}

	/**
	 * Case-insensitive, so an event for the same email in different case still matches, whereas
	 * the forAccount registry matches case exactly.
	 */
	private boolean hasFolder(String email) {
		return AndroidUtils.equalsIgnoreCase(this.email, email);
	}

	private void log(String text, Object... args) {
		if (Track.isDisabled("Folders")) {
			return;
		}
		Track.me("Folders", "[FoldersCache] %s", String.format(text, args));
	}

	/**
	 * Static accessors through which the anonymous listener in registerListeners reaches this
	 * instance.
	 */
	static String getAccountEmail(FoldersCache self) {
		return self.email;
	}

	static void synchronizeInBackground(FoldersCache self, boolean onlyOnDevice) {
		self.asyncSynchronize2(onlyOnDevice);
	}

	static boolean containsFolder(FoldersCache self, String email) {
		return self.hasFolder(email);
	}

	static void logFromListener(FoldersCache self, String text, Object[] args) {
		self.log(text, args);
	}

	private void asyncLoad2() {
		log("asyncLoad()");
		executor.execute(() -> load2());
	}

	private void asyncSynchronize2(boolean onlyOnDevice) {
		log("asyncSynchronize(%s)", onlyOnDevice);
		executor.execute(() -> synchronizeTask(onlyOnDevice));
	}

	/**
	 * Events for other accounts are ignored; a matching one queues a device-only sync behind any
	 * work already on the executor.
	 */
	private void registerListeners() {
		AndroidUtils.getSettingsProvider().subscribe(eventBus, new FolderPathListener() {
			@Override
			public void onPathSelected(String email) {
				if (!containsFolder(FoldersCache.this,email)) {
					return;
				}
				logFromListener(FoldersCache.this, "onRemoteFoldersHierarchyAffected(%s)",
						new Object[] { getAccountEmail(FoldersCache.this) });
				synchronizeInBackground(FoldersCache.this,true);
			}
		});
	}

	/**
	 * The nesting level is the number of separators in the path, or in the sorting path when the
	 * path is empty. With separator "/", the path "A/B/C" gives level 2.
	 */
	private NavItem toModel(FolderRow row) {
		NavItem m = new NavItem();
		m.accountKey = row.email;
		String path = m.path = row.path;
		m.name = row.name;
		m.uid = row.uid;
		m.parentUid = row.parentUid;
		m.pinned = row.bookmarked;
		m.lastModified = row.ordering;
		if (isNotEmptyString(path)) {
			m.level = AppUtils.countOccurrences(row.path, row.separator);
		} else {
			m.level = AppUtils.countOccurrences(row.sortingPath, row.separator);
		}
		m.iconKey = ProtocolNames.normalize(row.email);
		return m;
	}

	/**
	 * A null list, as before the first load, yields an empty list.
	 */
	private List<NavItem> toModels(List<FolderRow> rows) {
		List<NavItem> models = newArrayList();
		if (rows != null) {
			for (FolderRow row : rows) {
				models.add(toModel(row));
			}
		}
		return models;
	}

	private void fireChanged2() {
		log("fireChanged()");
		OnNavTextChangedListener dependency = AndroidUtils.getDependency(OnNavTextChangedListener.class);
		dependency.onChanged(this.email);
	}

	/**
	 * IMAP and WebDAV order by path; EWS and POP3 order by sorting path.
	 */
	private Comparator<FolderRow> getComparator() {
		String protocol = ProtocolNames.normalize(email);
		if (isImap(protocol) || isWebDav(protocol)) {
			return new Comparator<FolderRow>() {
				@Override
				public int compare(FolderRow a, FolderRow b) {
					return compareStringsAscending(nf(a.path), nf(b.path));
				}

				private String nf(String path) {
					// This one fixed path is compared as "INBOX", so it sorts where an INBOX
					// folder would.
					if (AndroidUtils.equal(path, "{02730B54-5FCD-4b49-A68B-9FE5DD2B8A77}")) {
						return "INBOX";
					}
					return path;
				}
			};
		} else if (isEws(protocol) || isPop3(protocol)) {
			return (a, b) -> compareBySortingPath(a, b);
		}
		throw new UnexpectedException(protocol);
	}

	protected String getFolderPath(String parentPath, String displayName) {
		return AppUtils.buildFolderPath(email, parentPath, displayName);
	}

	public void refresh2(boolean onlyOnDevice) {
		log("refresh(%s)", onlyOnDevice);
		asyncSynchronize2(onlyOnDevice);
	}

	/**
	 * Runs on the caller's thread rather than the executor, so tasks already queued still run
	 * afterwards and can fill the cache again.
	 */
	public void clear() {
		FolderRow.deleteByEmail(this.email);
		synchronized (this) {
			folders = newArrayList();
		}
	}

	/**
	 * The wrapping callback updates local rows and options first, then always hands the response
	 * to the caller's callback.
	 */
	protected void renameFolder2(String oldPath, String previousDisplayName, String newDisplayName,
			TaskCallback callback) {
		log("renameFolder(%s, %s, %s)", oldPath, previousDisplayName, newDisplayName);
		MailMessage p = TaskFactory2.renameFolder(oldPath, previousDisplayName, newDisplayName);
		TaskCallback a = rsp -> {
			renameFolderAndNotify(oldPath, previousDisplayName, newDisplayName, callback, rsp);
		};
		AppUtils.postFlaggedChannelMessage(email, p, a);
	}

	public void renameFolderAsync(String oldPath, String previousDisplayName, String newDisplayName,
			TaskCallback callback) {
		executor.execute(() -> renameFolderTask(oldPath, previousDisplayName, newDisplayName, callback));
	}

	public void setBookmarkAsync(NavItem model) {
		executor.execute(() -> setBookmarkTask(model));
	}

	public void refreshFolderAsync(FolderRow row) {
		executor.execute(() -> refreshFolderTask(row));
	}

	/**
	 * Returns a new list of the same row objects that are bookmarked, in cache order; it is empty
	 * before the first load.
	 */
	public synchronized List<FolderRow> getBookmarks2() {
		List<FolderRow> local = newArrayList();
		if (folders != null) {
			for (FolderRow row : folders) {
				if (row.bookmarked) {
					local.add(row);
				}
			}
		}
		log("getBookmarks() / size: %s", sizeOf(local));
		return local;
	}

	/**
	 * Converted while holding the lock, so the result is a consistent snapshot of the list at the
	 * time of the call.
	 */
	public synchronized List<NavItem> getFolders2() {
		List<NavItem> models = toModels(folders);
		log("getFolders() / size: %s", sizeOf(models));
		return models;
	}
}
