/*
 * Controls one account's session: it handles request packets, reports the email, id and info, and
 * closes the session.
 */
package com.elmelia.service;

import com.elmelia.Packet;

public interface ISessionController {
    Packet call(Packet request) throws Exception;

    void close();

    String getEmail();

    int getSessionId();

    Packet getSessionInfo();
}
