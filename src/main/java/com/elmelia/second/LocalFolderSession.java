/*
 * Keeps an in-memory mail store for an account: a tree of FolderNode objects indexed by key in
 * nodesByPath, each holding VirtualMessage entries. The session operations read and change that
 * tree directly and wrap their results through TaskFactory, while open, close, noop2 and
 * openConnection do nothing. Sent messages go unseen into a hidden folder under the root. Each
 * node stores its parent's key, which deleteFolder2 uses to find the parent.
 */
package com.elmelia.second;

import com.jalnetor.commons.utils.TaskFactory;
import com.jalnetor.commons.utils.ArrayUtils2;
import com.jalnetor.pub.commons.utils.StringUtils;
import com.elmelia.RangeUtils;
import com.elmelia.MailAction;
import com.elmelia.MailMessage;
import com.elmelia.SyncTarget;
import com.elmelia.Identifier;
import com.elmelia.exceptions.ObjectIsGoneException;
import com.elmelia.mail.MessageParams;
import com.elmelia.models.AccountModel;
import com.elmelia.models.Attachment2;
import com.elmelia.poc.MessageRecord;
import com.elmelia.providers.ProviderSettings;
import com.elmelia.RecipientInfo;
import com.elmelia.utils.AppUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import javax.mail.Flags;
import javax.mail.MessagingException;

public class LocalFolderSession extends Channel {

	/**
	 * Placed between a parent key and a child name when folder keys are built.
	 */
	public static final String SEPARATOR = "#";

	public static class VirtualMessage {
		/**
		 * Shared by all VirtualMessage instances in every session, so UIDs are unique within the
		 * process: the first message gets uid_1, the next uid_2.
		 */
		private static int nextId;

		public String[] toAddresses;
		public String[] ccAddresses;
		public String[] bccAddresses;

		public String subject;
		public int size;
		public Date date;

		public String getUid() {
			return "uid_" + uidNumber;
		}

		/**
		 * Assigned once at construction from the shared counter; getUid only formats it.
		 */
		private int uidNumber = ++nextId;
		public String sender;
		public String recipient;
		/**
		 * Serves as the seen flag: updateFlag2 with SEEN sets it, and fetched messages copy it
		 * into seen.
		 */
		public boolean visible = true;
		public boolean recent; // star/flagged

		public List<Attachment2> attachments = new ArrayList<>();

		/**
		 * The address fields are read in the same shifted order that toVirtualMessage writes them,
		 * so a sent message's from address comes back as fromAddresses, its to as toAddresses and
		 * its cc as ccAddresses. One date fills all three date fields.
		 */
		public MessageRecord toPocMessage() {
			MessageRecord m = new MessageRecord();
			m.threadInfo.threadId = 123;
			m.remoteUid = getUid();
			m.seen = visible;
			m.flagged = recent;
			m.createdDate = date;
			m.sentDate = date;
			m.receivedDate = date;
			m.fromAddresses = toAddresses;
			m.toAddresses = ccAddresses;
			m.ccAddresses = bccAddresses;
			m.subject = subject;
			return m;
		}
	}

	public static class FolderNode {
		public String name;
		/**
		 * Holds the parent's key, its name, rather than the parent node; deleteFolder2 and
		 * renameFolder3 rely on that.
		 */
		public Object parent;
		public String label;

		public ArrayList<FolderNode> children;
		/**
		 * messagesById and messages are kept in step: the map serves UID lookups, and the list
		 * keeps insertion order for lookup by index.
		 */
		private HashMap<String, VirtualMessage> messagesById;
		private ArrayList<VirtualMessage> messages;

		public FolderNode() {
			children = new ArrayList<FolderNode>();
			messagesById = new HashMap<String, VirtualMessage>();
			messages = new ArrayList<VirtualMessage>();
		}

		public void addChild(FolderNode folder) {
			children.add(folder);
		}

		public void addMessage(VirtualMessage vm) {
			// Adding a UID that is already present replaces the map entry but leaves both objects
			// in the list.
			messagesById.put(vm.getUid(), vm);
			messages.add(vm);
		}

		public void removeMessages(String[] ids) {
			for (String id : ids) {
				// An unknown id yields null, and removing null from the list changes nothing, so
				// unknown ids are skipped.
				VirtualMessage vm = messagesById.remove(id);
				messages.remove(vm);
			}
		}

		public String getLabel() {
			return label;
		}

		public VirtualMessage getMessage(int index) {
			return messages.get(index);
		}

		public VirtualMessage findMessage(String uid) {
			return messagesById.get(uid);
		}

		public Collection<VirtualMessage> getMessagesById() {
			return messagesById.values();
		}

		public int getMessageCount() {
			return messages.size();
		}

		public int getMessageTally() {
			return messages.size();
		}

		public void moveMessages(FolderNode destFolder, String[] ids) {
			for (String id : ids) {
				// Each id must be in this folder; for an unknown one vm is null and
				// destFolder.addMessage throws NullPointerException, with earlier ids already
				// moved.
				VirtualMessage vm = messagesById.remove(id);
				messages.remove(vm);
				destFolder.addMessage(vm);
			}
		}

		public void removeChild(String folderName) {
			// Only the first child with a matching name is removed; the break is needed because
			// removing during the for-each would make the next iteration throw
			// ConcurrentModificationException.
			for (FolderNode fn : children) {
				if (fn.name.equals(folderName)) {
					children.remove(fn);
					break;
				}
			}
		}
	}

	/**
	 * Every folder reachable by key, including the root under "/" and the hidden folder under its
	 * fixed name.
	 */
	private HashMap<String, FolderNode> nodesByPath;
	private FolderNode rootNode;
	private FolderNode hiddenNode;

	public LocalFolderSession(AccountModel account, ProviderSettings settings) {
		super(account, settings);

		nodesByPath = new HashMap<String, FolderNode>();

		rootNode = new FolderNode();
		rootNode.name = "/";

		// a special folder to hide outgoing messages
		hiddenNode = new FolderNode();
		hiddenNode.name = "{02730B54-5FCD-4b49-A68B-9FE5DD2B8A77}";
		hiddenNode.parent = rootNode.name;
		// The hidden folder is a child of the root, so getFolders3 on "/" lists it along with the
		// other top-level folders.
		rootNode.addChild(hiddenNode);

		nodesByPath.put(rootNode.name, rootNode);
		nodesByPath.put(hiddenNode.name, hiddenNode);
	}

	/**
	 * Uses path unchanged as both name and key, unlike createFolder2, and stores the parent's key
	 * as createFolder2 does.
	 */
	public FolderNode addFolder(FolderNode parent, String path) {
		FolderNode child = new FolderNode();
		child.name = path;
		child.parent = parent.name;
		parent.addChild(child);
		nodesByPath.put(child.name, child);
		return child;
	}

	public FolderNode getFolder(String path) {
		return nodesByPath.get(path);
	}

	public FolderNode getHiddenFolder() {
		return hiddenNode;
	}

	public FolderNode getRootFolder() {
		return rootNode;
	}

	private MailMessage toFetchedMessage(VirtualMessage vm, int messageIndex)
			throws MessagingException {

		String id = vm.getUid();
		MailMessage mm = new MailMessage();
		mm.email = mm.accountEmail = email;
		mm.identifier = Identifier.of(id);
		// messageIndex is the caller's number; getByUid2 passes -1 because it has no position.
		mm.position = messageIndex;
		// The result points at the stored VirtualMessage itself rather than at a snapshot of it.
		mm.virtualMessage = vm;

		mm.seen = vm.visible;
		mm.recent = vm.recent;
		return mm;
	}

	private void hideMessage(MailMessage mm) throws MessagingException {
		VirtualMessage vm = toVirtualMessage(mm.params);
		// Sent messages are stored as unseen in the hidden folder.
		vm.visible = false;
		hiddenNode.addMessage(vm);
	}

	@Override
	protected void openConnection() throws MessagingException {
	}

	@Override
	public MailMessage call2(MailMessage mm) throws MessagingException {
		// Only SaveAttachment and Send are accepted: SaveAttachment changes nothing, Send stores
		// the message through hideMessage, and any other action throws.
		MailAction action = mm.action;
		if (action != MailAction.SaveAttachment) {
			if (action != MailAction.Send) {
				throw new RuntimeException("Not supported.");
			}
			hideMessage(mm);
		}
		return new MailMessage(mm.action);
	}

	private VirtualMessage toVirtualMessage(MessageParams params) {

		VirtualMessage vm = new VirtualMessage();

		// Each conversion stamps the current time, and the new message takes the next UID from the
		// shared counter.
		vm.date = new Date();
		vm.toAddresses = new String[] { params.from };
		vm.ccAddresses = params.to;
		vm.bccAddresses = params.cc;
		vm.subject = params.subject;

		// sender and recipient take the first element of the HTML part and of the text part of
		// params.
		vm.sender = params.htmlPart.first;
		vm.recipient = params.textPart.first;

		vm.attachments = params.attachments;

		return vm;
	}

	@Override
	public MailMessage renameFolder3(MailMessage mm) throws MessagingException {
		// For path "Inbox", name "Old" and newName "New", key "Inbox#Old" becomes "Inbox#New". The
		// folder must exist under the old key. Children keep their old keys and take the new key
		// as their parent's, which deleteFolder2 looks up.
		String key = mm.folder + SEPARATOR + mm.name;
		FolderNode folder = nodesByPath.remove(key);

		folder.name = mm.folder + SEPARATOR + mm.newName;
		folder.label = mm.newName;
		nodesByPath.put(folder.name, folder);
		for (FolderNode child : folder.children) {
			child.parent = folder.name;
		}

		MailMessage rmm = new MailMessage(mm.action);
		rmm.path = folder.name;
		return rmm;
	}

	@Override
	public void open() throws MessagingException {
	}

	@Override
	public MailMessage openFolder2(MailMessage mm) throws MessagingException {
		MailMessage rmm = null;
		try {
			// An unknown folder makes get return null, and the resulting NullPointerException is
			// wrapped as a MessagingException with it as the cause.
			int n = nodesByPath.get(mm.folder).getMessageTally();
			rmm = TaskFactory.openFolderByIdTask(n);
		} catch (Exception e) {
			throw new MessagingException(null, e);
		}
		return rmm;
	}

	@Override
	public void close() throws MessagingException {
	}

	@Override
	public MailMessage getByMsgNo2(String path, int msgNo, MailMessage mm)
			throws MessagingException, ObjectIsGoneException {
		try {
			FolderNode node = nodesByPath.get(path);
			// msgNo is mapped to a list index through RangeUtils with the folder's message count;
			// the fetched message keeps msgNo as its position.
			int n = RangeUtils.stepIndexInDirection(msgNo,
					node.getMessageCount(), 3);
			VirtualMessage vm = node.getMessage(n);
			return toFetchedMessage(vm, msgNo);
		} catch (IndexOutOfBoundsException e) {
			throw new ObjectIsGoneException();
		} catch (Exception e) {
			throw new MessagingException(null, e);
		}
	}

	@Override
	public void noop2() throws MessagingException {
	}

	@Override
	public MailMessage createFolder2(MailMessage mm) throws MessagingException {
		MailMessage rmm = null;
		try {
			// A null or empty path means the root.
			FolderNode parentNode = StringUtils.isNullOrEmpty(mm.folder) ? rootNode : nodesByPath.get(mm.folder);
			FolderNode newNode = new FolderNode();
			if (StringUtils.isNullOrEmpty(mm.folder)) {
				newNode.name = mm.name;
			} else {
				// Nested folders are keyed by joining the parent key and the name with SEPARATOR
				// through AppUtils.joinPath; top-level folders use the bare name as the key.
				newNode.name = AppUtils.joinPath(mm.folder, mm.name, SEPARATOR);
			}
			newNode.label = mm.name;
			// For an unknown parent key parentNode is null, so this throws before anything is
			// stored, and the error surfaces wrapped as MessagingException.
			newNode.parent = parentNode.name;
			// A key already in use is replaced in nodesByPath, while the old node stays in the
			// parent's children list.
			nodesByPath.put(newNode.name, newNode);
			parentNode.children.add(newNode);
			rmm = TaskFactory.createFolderTask(newNode.name);
		} catch (Exception e) {
			throw new MessagingException(null, e);
		}
		return rmm;
	}

	@Override
	public MailMessage getFolders3(String path, MailMessage mm)
			throws MessagingException {
		MailMessage rmm = null;
		try {
			FolderNode node = nodesByPath.get(path);

			ArrayList<RecipientInfo> folderInfoList = new ArrayList<RecipientInfo>();
			// Only direct children are listed, each converted by toFolderInfo.
			for (FolderNode fn : node.children) {
				RecipientInfo rc = toFolderInfo(fn);
				folderInfoList.add(rc);
			}

			RecipientInfo[] folderInfoArray = ArrayUtils2.toArray(
					RecipientInfo.class, folderInfoList);

			rmm = TaskFactory.getFoldersTask(path, folderInfoArray);

		} catch (Exception e) {
			throw new MessagingException(null, e);
		}
		return rmm;
	}

	private RecipientInfo toFolderInfo(FolderNode fn)
			throws NumberFormatException {
		RecipientInfo rc = new RecipientInfo();
		// Folder data travels in RecipientInfo fields: address holds the key, displayName the
		// label, and isVerified marks a folder that has children; the encrypted and signed fields
		// are true for every folder.
		rc.address = fn.name;
		rc.isEncrypted = true;
		rc.isSigned = true;
		rc.isVerified = (fn.children.size() != 0);
		rc.displayName = fn.getLabel();
		return rc;
	}

	@Override
	public MailMessage move2(String fromPath, String toPath, String[] ids,
			MailMessage mm) throws MessagingException {
		// Both paths must be known keys; moveMessages describes what happens with unknown ids.
		nodesByPath.get(fromPath).moveMessages(nodesByPath.get(toPath), ids);
		return TaskFactory.moveTask();
	}

	@Override
	public MailMessage updateFlag2(String path, String[] uids, Flags.Flag flag,
			boolean value, MailMessage mm) throws MessagingException {
		// FLAGGED maps to VirtualMessage.recent and SEEN to visible; any other flag throws before
		// any message changes.
		if (flag == Flags.Flag.FLAGGED) {
			setFlaggedFlags(path, uids, value);
		} else if (flag == Flags.Flag.SEEN) {
			setSeenFlags(path, uids, value);
		} else {
			throw new RuntimeException("Unknown flag: " + flag);
		}
		return TaskFactory.updateFlagTask(uids, flag, value);
	}

	private void setFlaggedFlags(String path, String[] uids, boolean value) {
		FolderNode node = nodesByPath.get(path);
		for (String id : uids) {
			// Each uid must be in the folder; otherwise vm is null and the assignment throws
			// NullPointerException after earlier uids were already changed.
			VirtualMessage vm = node.findMessage(id);
			vm.recent = value;
		}
	}

	private void setSeenFlags(String path, String[] uids, boolean value) {
		FolderNode node = nodesByPath.get(path);
		for (String id : uids) {
			VirtualMessage vm = node.findMessage(id);
			vm.visible = value;
		}
	}

	@Override
	public MailMessage delete2(String path, String[] ids,
			String suggestedToPath, SyncTarget syncTarget, MailMessage mm)
			throws MessagingException {
		FolderNode node = nodesByPath.get(path);
		// Deleted messages are removed from the folder outright, and removeMessages skips unknown
		// ids.
		node.removeMessages(ids);
		return TaskFactory.deleteTaskWithFlag(ids, true);
	}

	@Override
	public MailMessage getByUid2(String path, Identifier uid,
			boolean loadEnvelope, MailMessage mm) throws MessagingException,
			ObjectIsGoneException {
		if (uid == null) {
			// Without a UID the lookup falls back to the message number in mm.position.
			return getByMsgNo2(path, mm.position, mm);
		}

		FolderNode node = nodesByPath.get(path);
		VirtualMessage vm = node.findMessage(uid.value);
		// A UID not in this folder, including one moved elsewhere, means the message is gone.
		if (vm == null) {
			throw new ObjectIsGoneException();
		}
		return toFetchedMessage(vm, -1);
	}

	@Override
	public MailMessage deleteFolder2(MailMessage mm) throws MessagingException {
		// A key that is not present is ignored and still yields a result. Only this key leaves
		// nodesByPath; the keys of descendants stay in the map.
		FolderNode fn = nodesByPath.remove(mm.folder);
		if (fn != null) {
			// fn.parent holds the parent's key, which renameFolder3 keeps current for the children
			// of a renamed folder.
			FolderNode parentFolder = nodesByPath.get(fn.parent);
			parentFolder.removeChild(fn.name);
		}
		return new MailMessage(mm.action);
	}

}
