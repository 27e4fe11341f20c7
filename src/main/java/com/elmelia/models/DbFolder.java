/*
 * Wraps one local folder and forwards its message operations to the shared MessagesRepository,
 * passing itself where the repository needs the folder. Each mutating call fires
 * OnFolderContentChangedListener on the global event bus after the repository call returns, so
 * listeners react only once the change is applied. Messages read through it get their uid set from
 * the numeric id and are marked seen.
 */
package com.elmelia.models;

import com.elmelia.GlobalEventBus;
import com.elmelia.dependency.Ioc;
import com.elmelia.diag.GcTracker;
import com.elmelia.diag.Track;

import java.util.ArrayList;

public class DbFolder {
	private GlobalEventBus _bus;
	private MessagesRepository _messages;
	
	public int id;
	public int accountId;
	public FolderType type;
	public String name;
	
	protected DbFolder() {
		GcTracker.onCtor(this);
		_messages = Ioc.get(MessagesRepository.class);
		_bus = Ioc.get(GlobalEventBus.class);
	}
	
	/**
	 * Resolves the account by email, then finds the folder by its "local:" path in that account's
	 * Folders.
	 */
	public static DbFolder create(final String email, final String folderPath) throws Exception {
		IAccountsService accountsService = Ioc.get(IAccountsService.class);
		Account account = accountsService.getByEmail(email);
		return account.folders.getFolderByPath(folderPath);
	}
	
	public void close() {
	}
	
	protected void fireContentChanged() {
		_bus.fire(OnFolderContentChangedListener.class).onFolderContentChanged();
	}
	
	public void addMessage(Msg message) {
		_messages.addMessage(this, message);
		fireContentChanged();
	}
	
	public void moveMessage(Msg message, DbFolder toFolder) {
		_messages.moveMessage(message, this, toFolder);
		fireContentChanged();
	}

	public void updateMessage(Msg message) {
		_messages.updateMessage(message);
		fireContentChanged();
	}
	
	public void copy(Msg message) {
		_messages.copy(message, this);
		fireContentChanged();
	}
	
	public int getMessagesCount() {
		return _messages.getMessagesCount(this);
	}
	
	public Msg getMessageByIndex(int index) {
		Msg msg = _messages.getMessageByIndex(this, index);
		msg = prepare(msg);
		return msg;
	}
	
	public Msg getMessageByUid(String uid) {
		Msg msg = _messages.getMessageByUid(uid);
		msg = prepare(msg);
		return msg;
	}
	
	/**
	 * Local messages use their database id as uid, e.g. id 42 becomes "42", and are always treated
	 * as seen; a null from the repository passes through unchanged.
	 */
	private Msg prepare(Msg msg) {
		if (msg == null) {
			return null;
		}
		msg.uid = msg.id + "";
		msg.isSeen = true;
		return msg;
	}

	public String getName() {
		return this.name;
	}

	/**
	 * For example id 7 gives "local:7", the form that Folders.getFolderByPath strips and parses
	 * back to 7.
	 */
	public String getPath() {
		return "local:" + this.id;
	}

	public FolderType getType() {
		return this.type;
	}
	
	/**
	 * A repository failure is tracked rather than thrown, and listeners are notified either way.
	 */
	public void deleteByUids(String[] ids) {
		try {
			_messages.deleteByUids(this, ids);
		} catch (Exception e) {
			Track.it(e);
		}

		fireContentChanged();
	}
	
	public ArrayList<Integer> getMessageIds() {
		return _messages.getMessageIds(this);
	}
	
	public ArrayList<Integer> getMessageIdsToBeUploaded() {
		return _messages.getMessageIdsToBeUploaded(this);
	}
}
