package com.elmelia;

/**
 * Events about messages, sent through an AppEventBus: get(MailEvents.MessageActions.class)
 * returns a proxy that calls every registered listener.
 */
public class MailEvents {
	/**
	 * Commands on selected messages, handled by the screen that holds the selection.
	 */
	public interface MessageActions {
		void applyLabel(String accountId, String[] uids);

		void delete(String[] uids, SyncTarget target);

		/**
		 * onComplete runs after the copy or move; showToast asks for a completion toast.
		 */
		void copyOrMove(String targetFolderUid, String[] uids, Runnable onComplete, boolean showToast, boolean copy);

		void moveToSpam(String accountId, String[] uids);

		void setFlagged(String[] uids, boolean enable);

		void setStarred(String[] uids, boolean enable);
	}
}
