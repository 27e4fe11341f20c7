package com.elmelia.index;

import java.util.Date;

/**
 * Flags, date and size for a hit. date is AppUtils.MIN_DATE when no stored record exists.
 */
public class MessageStatus {
    public Date date;
    public boolean flagged;
    public boolean attachment;
    public boolean read;
    public int size;
}
