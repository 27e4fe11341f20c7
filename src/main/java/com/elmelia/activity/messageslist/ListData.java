package com.elmelia.activity.messageslist;

/**
 * What a message view takes over from the list it was opened from.
 */
public class ListData {
	public final MessagesPosition position = new MessagesPosition();

	/**
	 * Follows the list's state: the position takes each new result of the list.
	 */
	public static ListData follow(final MessageListState state) {
		final ListData data = new ListData();
		data.position.update(state.uid, state.sort);
		state.getChanges().add(new ChangeListener() {
			@Override
			public void onChanged() {
				data.position.update(state.uid, state.sort);
			}
		});
		return data;
	}
}
