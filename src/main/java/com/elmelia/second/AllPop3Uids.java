/*
 * Gives the inherited uid-to-msgno and msgno-to-uid maps new values built by UidUtils from one uid
 * array; addUid does nothing, so only setUids changes them.
 */
package com.elmelia.second;

import com.elmelia.diag.GcTracker;
import com.elmelia.utils.UidUtils;

public class AllPop3Uids extends Pop3UidsBase {

	public AllPop3Uids() {
		super();

		GcTracker.onCtor(this);
	}

	public void addUid(int msgno, String uid) {
	}

	public void setUids(String[] uids) {
		_uidToMsgNo =  UidUtils.mapUidToMsgNo(uids);
		_msgNoToUid = UidUtils.mapMsgNoToUid(uids);
	}
}
