/*
 * Wraps another MailSession and logs each call before forwarding it unchanged to the wrapped
 * session, so results and exceptions come straight from the delegate. Log lines carry the
 * delegate's class name and go to a named Track, and nothing is logged while that track is
 * disabled. getDelegate gives access to the wrapped session.
 */
package com.elmelia.second;

import com.jalnetor.commons.diagnostic.Track;
import com.elmelia.Identifier;
import com.elmelia.MailMessage;
import com.elmelia.SyncTarget;
import com.elmelia.exceptions.ObjectIsGoneException;

import javax.mail.Flags;
import javax.mail.MessagingException;

public class LoggingMailSession implements MailSession {
	private MailSession delegate;
	private String trackName;
	private String sessionName;

	public LoggingMailSession(MailSession delegate, String trackName) {
		this.delegate = delegate;
		this.trackName = trackName;
		// Taken from the delegate's class, so a wrapped LocalFolderSession logs under
		// [LocalFolderSession].
		this.sessionName = delegate.getClass().getSimpleName();
		// Runs after all fields are set, because log reads trackName and sessionName.
		log("ctor()");
	}

	private void log(String m, Object... args) {
		// Checking the track first avoids building the message string when logging is off.
		if (Track.isDisabled(trackName))
			return;

		// m is a format pattern filled with args, as call2 does with the email and the action.
		Track.me(trackName, "[LoggingSession][" + sessionName + "] " + m, args);
	}

	@Override
	public void open() throws MessagingException {
		log("open");
		// Each method logs before calling the delegate, so a call that throws still leaves its log
		// line.
		delegate.open();
	}

	@Override
	public MailMessage call2(MailMessage mm) throws MessagingException {
		// Only call2 logs its arguments; the other methods log just their own name.
		log("call(email = %s, type = %s)", mm.email, mm.action);
		return delegate.call2(mm);
	}

	@Override
	public MailMessage renameFolder3(MailMessage mm) throws MessagingException {
		log("renameFolder()");
		return delegate.renameFolder3(mm);
	}

	@Override
	public MailMessage openFolder2(MailMessage mm) throws MessagingException {
		log("openFolder()");
		return delegate.openFolder2(mm);
	}

	@Override
	public void close() throws MessagingException {
		log("close()");
		delegate.close();
	}

	@Override
	public MailMessage upload2(MailMessage mm) throws MessagingException {
		log("upload()");
		return delegate.upload2(mm);
	}

	@Override
	public MailMessage getByMsgNo2(String path, int msgNo, MailMessage mm)
			throws MessagingException, ObjectIsGoneException {
		log("getByMsgNo()");
		return delegate.getByMsgNo2(path, msgNo, mm);
	}

	@Override
	public void noop2() throws MessagingException {
		log("noop()");
		delegate.noop2();
	}

	@Override
	public MailMessage createFolder2(MailMessage mm) throws MessagingException {
		log("createFolder()");
		return delegate.createFolder2(mm);
	}

	@Override
	public MailMessage getFolders3(String path, MailMessage mm)
			throws MessagingException {
		log("getFolders()");
		return delegate.getFolders3(path, mm);
	}

	@Override
	public MailMessage move2(String fromPath, String toPath, String[] ids,
			MailMessage mm) throws MessagingException {
		log("move()");
		return delegate.move2(fromPath, toPath, ids, mm);
	}

	@Override
	public MailMessage updateFlag2(String path, String[] uids, Flags.Flag flag,
			boolean value, MailMessage mm) throws MessagingException {
		log("updateFlag()");
		return delegate.updateFlag2(path, uids, flag, value, mm);
	}

	@Override
	public MailMessage delete2(String path, String[] ids,
			String suggestedToPath, SyncTarget syncTarget, MailMessage mm)
			throws MessagingException {
		log("delete()");
		return delegate.delete2(path, ids, suggestedToPath, syncTarget, mm);
	}

	@Override
	public MailMessage getByUid2(String path, Identifier uid,
			boolean loadEnvelope, MailMessage mm) throws MessagingException,
			ObjectIsGoneException {
		log("getByUid()");
		return delegate.getByUid2(path, uid, loadEnvelope, mm);
	}

	@Override
	public MailMessage deleteFolder2(MailMessage mm) throws MessagingException {
		log("deleteFolder()");
		return delegate.deleteFolder2(mm);
	}

	public MailSession getDelegate() {
		return delegate;
	}

}
