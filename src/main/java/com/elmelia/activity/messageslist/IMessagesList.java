/*
 * Positional message source behind the list; both implementations here return one getUids slot per
 * position, null where no message is known.
 */
package com.elmelia.activity.messageslist;

import com.elmelia.models.Msg;

public interface IMessagesList {

	Msg getMessage(int index);
	int getMessagesCount();
	void setSeen(String[] uids, boolean isSeen);
	void setDeleted(String[] uids);
	void flag(String[] uids, boolean isSet);
	void close();

	String[] getUids(Integer[] positions);

}
