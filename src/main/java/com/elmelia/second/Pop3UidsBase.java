/*
 * Keeps a two-way map between POP3 UIDs and message numbers for subclasses to fill; lookups return
 * -1 or null for anything not mapped.
 */
package com.elmelia.second;

import java.util.HashMap;

public abstract class Pop3UidsBase implements IPop3Uids {
    protected HashMap<String, Integer> _uidToMsgNo = new HashMap<String, Integer>();
    protected HashMap<Integer, String> _msgNoToUid = new HashMap<Integer, String>();

    public int getMsgNoByUid(String uid) {
        Integer msgNo = _uidToMsgNo.get(uid);
        if (msgNo != null) {
            return msgNo;
        }
        return -1;
    }


    /**
     * Returns null for a message number that has no mapping.
     */
    public String getUidByMsgNo(int msgNo) {
        return _msgNoToUid.get(msgNo);
    }
}
