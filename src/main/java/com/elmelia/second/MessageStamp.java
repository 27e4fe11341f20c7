/*
 * Holds a message's date together with its flagged and seen states.
 */
package com.elmelia.second;

import java.util.Date;

public class MessageStamp {
    public Date date;
    public boolean flagged;
    public boolean seen;
}
