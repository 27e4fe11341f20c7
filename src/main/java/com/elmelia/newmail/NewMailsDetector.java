/*
 * Decides whether a mailbox's top message is new by comparing it with the last seen top stored for
 * that email. When it is new, it reports the mail to the registry, and in either case it stores
 * the current top for the next call. POP3 compares UIDs and then dates, while IMAP compares the
 * parsed UID validity and then the UID.
 */
package com.elmelia.newmail;

import com.google.inject.Inject;
import com.elmelia.diag.GcTracker;
import com.elmelia.models.UidsHistory;
import com.elmelia.models.UidsHistoryRow;
import com.elmelia.second.ImapSession;
import com.elmelia.second.ImapUid;
import com.elmelia.second.Pop3Session;

import java.util.Date;

public class NewMailsDetector implements INewMailsDetector {

    @Inject
    public NewMailsDetector(UidsHistory uidsHistory, NewMailsRegistry registry) {
        GcTracker.onCtor(this);

        _uidsHistory = uidsHistory;
        _registry = registry;
    }

    private UidsHistory _uidsHistory;
    private NewMailsRegistry _registry;

    @Override
    public void detect(Class type, String email, final int versionId, String topMailUid, Date topMailDate) {
        UidsHistoryRow row = _uidsHistory.readRow(email);

        // With no top UID there is nothing to compare or store; POP3 also needs a date because its
        // comparison relies on it.
        if (topMailUid == null) {
            return;
        }

        if (type.equals(Pop3Session.class) && topMailDate == null) {
            return;
        }

        boolean hasNewMail;
        // No stored history means the first sighting counts as new mail, whatever the session
        // type.
        if (row == null) {
            hasNewMail = true;
        } else {
            String oldTopUid = row.lastSeenTopUid;
            Date oldTopDate = row.lastSeenTopDate;

            if (type.equals(Pop3Session.class)) {
                hasNewMail = pop3DetectNewMail(topMailUid, topMailDate, oldTopUid, oldTopDate);
            } else if (type.equals(ImapSession.class)) {
                hasNewMail = imapDetectNewMail(topMailUid, oldTopUid);
            } else {
                throw new RuntimeException("Invalid session type.");
            }
        }

        if (hasNewMail) {
            _registry.onNewMailDetected(email, versionId);
        }

        // Saved whether or not mail was new, so the next call compares against this top.
        _uidsHistory.saveTopSeenMail(email, topMailUid, topMailDate);
    }

    private boolean pop3DetectNewMail(String newTopUid, Date newTopDate, String oldTopUid, Date oldTopDate) {
        if (newTopUid.equals(oldTopUid)) {
            return false;
        } else if (Math.abs(newTopDate.getTime() - oldTopDate.getTime()) < 1000) {
            return true;
        } else {
            return newTopDate.compareTo(oldTopDate) > 0;
        }
    }

    private boolean imapDetectNewMail(String newTopUid, String oldTopUid) {
        ImapUid newUid = ImapUid.parse(newTopUid);
        ImapUid oldUid = ImapUid.parse(oldTopUid);
        // A larger UID validity means a fresh numbering and counts as new whatever the UID;
        // otherwise the plain UIDs are compared.
        if (newUid.uidValidity > oldUid.uidValidity) {
            return true;
        } else {
            return newUid.uid > oldUid.uid;
        }
    }
}
