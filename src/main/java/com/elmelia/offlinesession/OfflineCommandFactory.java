/*
 * Builds command objects for one OfflineSession. Every getter constructs a new instance bound to
 * that session on each call, so no command state carries over from one call to the next.
 * OfflineSession picks the getter for each operation. For example, the Recover action goes through
 * getRecoverCommands, which yields an OfflineDeleteSession.
 */
package com.elmelia.offlinesession;

public class OfflineCommandFactory {

	/**
	 * The single session that every command built here receives in its constructor.
	 */
	private OfflineSession session;

	public OfflineCommandFactory(OfflineSession session) {
		this.session = session;
	}

	public OfflineMutator getFolderCommands() {
		return new OfflineMutator(session);
	}

	public OfflineMessageStore getMessageCommands() {
		return new OfflineMessageStore(session);
	}

	public OfflineMessageLoader getSyncCommands() {
		return new OfflineMessageLoader(session);
	}

	public OfflineMessageByUidLoader getSearchCommands() {
		return new OfflineMessageByUidLoader(session);
	}

	public OfflineFolderLister getFlagCommands() {
		return new OfflineFolderLister(session);
	}

	public OfflineSynchronizer getLoadCommands() {
		return new OfflineSynchronizer(session);
	}

	public OfflineCopySession getMoveCommands() {
		return new OfflineCopySession(session);
	}

	public OfflineFetchSession getSpamCommands() {
		return new OfflineFetchSession(session);
	}

	public OfflineDeleteSession getRecoverCommands() {
		return new OfflineDeleteSession(session);
	}

	public OfflineSpamSession getSpamUpdateCommands() {
		return new OfflineSpamSession(session);
	}

	public OfflineFlagSession getStoreCommands() {
		return new OfflineFlagSession(session);
	}
}
