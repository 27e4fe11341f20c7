/*
 * Keeps a two-way map between POP3 message numbers and UIDs, filled one pair at a time through
 * addUid; setUids ignores its input.
 */
package com.elmelia.second;

import com.elmelia.diag.GcTracker;

public class IncrementalPop3Uids extends Pop3UidsBase {
    public IncrementalPop3Uids() {
        GcTracker.onCtor(this);
    }

    @Override
    public void addUid(int msgno, String uid) {
        _uidToMsgNo.put(uid, msgno);
        _msgNoToUid.put(msgno, uid);
    }

    @Override
    public void setUids(String[] uids) {
    }
}
