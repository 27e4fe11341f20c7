/*
 * Two-way mapping between POP3 message numbers and uids, filled by setUids or addUid.
 */
package com.elmelia.second;

public interface IPop3Uids {

	void addUid(int msgno, String uid);
	int getMsgNoByUid(String uid);
	String getUidByMsgNo(int msgno);
	void setUids(String[] uids);

}
