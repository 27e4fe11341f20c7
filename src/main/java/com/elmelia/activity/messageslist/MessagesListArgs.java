/*
 * Holds a message list's launch options read from intent extras. A null intent or null extras
 * yields null. Missing keys leave strings null and booleans false, and most ints at -1; threadId
 * keeps its -1 default and isFlagged keeps false.
 */
package com.elmelia.activity.messageslist;

import android.content.Intent;
import android.os.Bundle;

public class MessagesListArgs {
    public String email;
    public String path;
    public String name;
    public boolean isDefaultAccount;
    public boolean groupByThread;
    public boolean selectFirstPosition;
    public String searchPattern;
    public boolean searchMode;
    public boolean forceOnlineMode;
    public boolean openMessage;
    public int msgNo;
    public int messagesCount;
    public boolean isFlagged;
    public int size;
    /**
     * -1 stands for no thread, both here and when the extra is absent.
     */
    public int threadId = -1;
    public String uid;

    public static MessagesListArgs fromIntent(Intent intent) {
        if (intent == null) {
            return null;
        } else {
            return fromBundle(intent.getExtras());
        }
    }

    public static MessagesListArgs fromBundle(Bundle extras) {
        if (extras == null) {
            return null;
        }

        MessagesListArgs a = new MessagesListArgs();
        // Read first, with the field's own -1 as the default.
        a.threadId = extras.getInt("ThreadId", a.threadId);
        a.email = extras.getString("Email");
        a.path = extras.getString("Path");
        a.name = extras.getString("Name");
        a.isDefaultAccount = extras.getBoolean("IsDefaultAccount", false);
        a.groupByThread = extras.getBoolean("GroupByThread", false);
        a.selectFirstPosition = extras.getBoolean("SelectFirstPosition", false);
        a.searchPattern = extras.getString("SearchPattern");
        a.searchMode = extras.getBoolean("SearchMode", false);
        a.forceOnlineMode = extras.getBoolean("ForceOnlineMode", false);
        a.openMessage = extras.getBoolean("OpenMessage", false);
        a.uid = extras.getString("Uid");
        a.msgNo = extras.getInt("MsgNo", -1);
        a.messagesCount = extras.getInt("MessagesCount", -1);
        a.isFlagged = extras.getBoolean("IsFlagged", a.isFlagged);
        a.size = extras.getInt("Size", -1);

        return a;
    }
}
