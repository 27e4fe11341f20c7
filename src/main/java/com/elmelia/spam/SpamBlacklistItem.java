/*
 * One stored list entry: the address as typed, its normalized email, the list type (1 blacklist, 2
 * whitelist) and whether it was added automatically.
 */
package com.elmelia.spam;

import com.jalnetor.database.repository.SimpleRecord;

public class SpamBlacklistItem extends SimpleRecord {
    public int type = TYPE_BLACKLIST;
    public String email;
    public String addressString;
    public boolean autoCreated = true;

    public static final int TYPE_BLACKLIST = 1;
    public static final int TYPE_WHITELIST = 2;
}
