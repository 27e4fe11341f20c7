/*
 * Moves JavaMail messages from the folder given at construction into another folder of the same
 * store, by copying them and then marking the originals deleted.
 */
package com.elmelia.rules;

import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.utils.ArrayUtils2;

import java.util.Collection;
import java.util.List;

import javax.mail.Flags;
import javax.mail.Folder;
import javax.mail.FolderNotFoundException;
import javax.mail.Message;
import javax.mail.MessageRemovedException;
import javax.mail.MessagingException;
import javax.mail.Store;

public class FolderMoveAction extends RuleAction<Message> {
	private Folder folder;

	public FolderMoveAction(Folder folder) {
		super();
		this.folder = folder;
	}

	private static Message[] toMessageArray(Collection<Message> list) {
		return ArrayUtils2.toArray(Message.class, list);
	}

	@Override
	protected void moveTo(String account, List<Message> messages, String targetPath) throws MessagingException {
		Track.me("Rules", "move, targetPath = %s, messages count = %s", targetPath, messages.size());
		Message[] array = toMessageArray(messages);

		try {
			Store store = folder.getStore();
			// getFolder only names the target; a missing folder surfaces from copyMessages as
			// FolderNotFoundException, which is traced and rethrown.
			Folder targetFolder = store.getFolder(targetPath);
			folder.copyMessages(array, targetFolder);
			// Flags are set only after the copy returns, so a failed copy leaves the originals
			// unmarked; DELETED marks them for removal when the folder is expunged.
			folder.setFlags(array, new Flags(Flags.Flag.DELETED), true);
		} catch (MessageRemovedException e) {
			/* ignored. */
		} catch (FolderNotFoundException e) {
			Track.it(e);
			throw e;
		}
		Track.it("move, succeeded", "Rules");
	}
}
