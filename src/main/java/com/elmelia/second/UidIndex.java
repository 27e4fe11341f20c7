/*
 * Maps a UID to a message index; Pop3UidIndex returns -1 when absent.
 */
package com.elmelia.second;

import javax.mail.MessagingException;

public interface UidIndex {
    int indexOfUid(String uid) throws MessagingException;
}
