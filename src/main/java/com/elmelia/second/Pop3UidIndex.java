/*
 * Finds a POP3 message number by UID: loadUids reads every UID of the folder once and stores a
 * CRC32 hash per message number. indexOfUid scans those hashes and confirms each match against the
 * server's real UID. loadUids must run before indexOfUid.
 */
package com.elmelia.second;

import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.pub.commons.utils.StringUtils;
import com.sun.mail.pop3.OnUidReady;
import com.sun.mail.pop3.Pop3UidReader;
import com.sun.mail.pop3.POP3Folder;

import java.util.zip.CRC32;

import javax.mail.Message;
import javax.mail.MessagingException;

public class Pop3UidIndex implements UidIndex {
    private POP3Folder folder;
    /**
     * Indexed by POP3 message number; slot 0 is never filled.
     */
    private long[] uidHashes = null;

    @Override
    public int indexOfUid(String uid) throws MessagingException {
        long crc1 = hashUid(uid);

        // message numbers start at 1, so index 0 is never used
        for (int i = 1; i < uidHashes.length; i++) {
            if (uidHashes[i] == crc1) {
                // equal hashes may still collide, so compare the real UID
                Message m = folder.getMessage(i);
                String uid2 = folder.getUID(m);
                if (StringUtils.equals(uid, uid2)) {
                    return i;
                } else {
                    Track.it("miss", "UID");
                }
            }
        }

        // Returns -1 when no message has the UID, including after an empty folder was loaded.
        return -1;
    }

    private long hashUid(String uid) {
        CRC32 crc32 = new CRC32();
        // Hashes the UID's bytes in the default charset; the CRC32 value fits in a long as 0 to
        // 2^32-1.
        crc32.update(uid.getBytes());
        return crc32.getValue();
    }

    public void loadUids(POP3Folder pop3Folder) throws MessagingException {
        folder = pop3Folder;
        Pop3UidReader.readUids(pop3Folder, new OnUidReady() {
            @Override
            public void onReady(String uid, int msgCount, int msgNum) {
                // Sized on the first callback from its message count; for 3 messages the length is
                // 4, so numbers 1 to 3 index directly.
                if (uidHashes == null)
                    uidHashes = new long[msgCount + 1];

                uidHashes[msgNum] = hashUid(uid);
            }
        });

        // With no messages no callback runs, so an empty array is used and indexOfUid finds
        // nothing.
        if (uidHashes == null)
            uidHashes = new long[0];
    }

}
