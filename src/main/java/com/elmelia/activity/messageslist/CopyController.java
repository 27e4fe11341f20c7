package com.elmelia.activity.messageslist;

/**
 * Copies list messages to a folder the user picks: within the account, or to another account.
 */
class CopyController {
	private final MoveHandlerCache handlers;
	private final String email;

	CopyController(MoveHandlerCache handlers, String email) {
		this.handlers = handlers;
		this.email = email;
	}

	public void copy(String[] uids) {
		handlers.getHandlers(email).copyHandler.move(uids, false, true);
	}

	public void copyTo(String[] uids) {
		handlers.getHandlers(email).copyHandler.move(uids, true, true);
	}
}
