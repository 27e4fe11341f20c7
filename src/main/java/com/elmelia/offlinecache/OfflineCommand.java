/*
 * A plain data holder for one queued action on a message, with the action codes as int constants.
 */
package com.elmelia.offlinecache;

import com.elmelia.diag.GcTracker;

public class OfflineCommand {
    public static final int MarkAsSeen = 1;
    public static final int MarkAsUnseen = 2;
    public static final int Flag = 3;
    public static final int Unflag = 4;
    public static final int Delete = 5;

    /**
     * Stays -1 until the row is read back from the database.
     */
    public int id = -1;
    public String email;
    public String path;
    public String uid;
    /**
     * Holds one of the constants above; for example, Flag is 3.
     */
    public int action;

    public OfflineCommand() {
        GcTracker.onCtor(this);
    }

    public OfflineCommand(String email, String path, String uid, int action) {
        GcTracker.onCtor(this);
        this.email = email;
        this.path = path;
        this.uid = uid;
        this.action = action;
    }
}
