package com.elmelia;

/**
 * An action a message view asks of the messages list.
 */
public interface ListActionListener {
	enum Action {
		GoToMessage
	}

	class Args {
		public Action action;
		public String email;
		public String path;
	}

	void onAction(Args e);
}
