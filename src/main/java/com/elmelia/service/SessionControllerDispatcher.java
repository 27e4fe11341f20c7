package com.elmelia.service;

import android.net.Uri;

import com.jalnetor.commons.utils.UriUtils;
import com.elmelia.Identifier;
import com.elmelia.MailAction;
import com.elmelia.MailMessage;
import com.elmelia.second.MailSession;
import com.elmelia.second.SessionUtils;

import java.io.File;

/**
 * Turns a request into the call of its step's mail session that handles its action; actions
 * without a method of their own go to call2.
 */
public class SessionControllerDispatcher {
	private TaskStep step;

	public SessionControllerDispatcher(TaskStep step) {
		this.step = step;
	}

	public MailMessage dispatch(MailMessage task) throws Exception {
		MailSession session = step.getOptions();
		MailAction action = task.action;
		// Requests carry their folder under folder; the local session reads it under path.
		task.path = task.folder;

		if (action == MailAction.Noop || action == MailAction.EnsureConnection) {
			session.noop2();
			return new MailMessage(action);
		}
		if (action == MailAction.CloseConnection) {
			session.close();
			return new MailMessage(action);
		}
		if (action == MailAction.OpenFolder) {
			return session.openFolder2(task);
		}
		if (action == MailAction.GetFolders) {
			return session.getFolders3(task.folder, task);
		}
		if (action == MailAction.CreateFolder) {
			return session.createFolder2(task);
		}
		if (action == MailAction.DeleteFolder) {
			// The folders screen takes the deleted folder's account and path from the reply.
			MailMessage r = session.deleteFolder2(task);
			r.account = task.accountName;
			r.path = task.folder;
			return r;
		}
		if (action == MailAction.RenameFolder) {
			return session.renameFolder3(task);
		}
		if (action == MailAction.MailUpload) {
			return session.upload2(task);
		}
		if (action == MailAction.Move) {
			return session.move2(task.folder, task.destFolder, task.uids, task);
		}
		if (action == MailAction.UpdateFlag) {
			return session.updateFlag2(task.folder, task.uids, task.flag, Boolean.TRUE.equals(task.value), task);
		}
		if (action == MailAction.Delete) {
			return session.delete2(task.folder, task.uids, task.label, task.syncTarget, task);
		}
		if (action == MailAction.Headers) {
			// A list row needs the header fields, not the message object.
			MailMessage r = session.getByMsgNo2(task.folder, task.index, task);
			SessionUtils.loadHeaders(r);
			return r;
		}
		if (action == MailAction.SaveAsEml && UriUtils.isDocumentUri(task.uri)) {
			// The system's folder picker answers with a document tree; the session writes into a
			// folder given by its path.
			task.uri = Uri.fromFile(new File(UriUtils.getPath(task.uri)));
		}
		if (action == MailAction.Content) {
			if (Identifier.isEmpty(task.identifier)) {
				return session.getByMsgNo2(task.folder, task.index, task);
			}
			return session.getByUid2(task.folder, task.identifier, task.includeBody, task);
		}
		return session.call2(task);
	}
}
