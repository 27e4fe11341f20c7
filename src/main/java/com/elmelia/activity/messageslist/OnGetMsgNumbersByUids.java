/*
 * Bus callback pair: subscribers add UIDs to a shared request set, then receive the
 * GetMsgNumbersByUids reply.
 */
package com.elmelia.activity.messageslist;

import com.elmelia.Packet;

import java.util.HashSet;

public interface OnGetMsgNumbersByUids {
    void contributeUidsToRequest(HashSet<String> uids);

    void onResponse(Packet packet);
}
