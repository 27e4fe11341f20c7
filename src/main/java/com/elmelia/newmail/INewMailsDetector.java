/*
 * Contract for deciding whether a mailbox's newest message counts as new mail.
 */
package com.elmelia.newmail;

import java.util.Date;

public interface INewMailsDetector {
    void detect(Class type, String email, final int sessionId, String newTopUid, Date newTopDate);
}
