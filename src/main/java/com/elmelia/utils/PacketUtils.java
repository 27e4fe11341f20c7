/*
 * Builds an error response that copies the request's type and identifying fields and carries the
 * exception in the packet instead of throwing it.
 */
package com.elmelia.utils;

import com.elmelia.Packet;

public class PacketUtils {
    public static Packet createErrorPacket(Packet req, Exception ex) {
        Packet resp = new Packet(req.type);

        resp.email = req.email;
        resp.sessionId = req.sessionId;

        resp.msgno = req.msgno;
        resp.uid = req.uid;

        resp.exception = ex;

        return resp;
    }
}
