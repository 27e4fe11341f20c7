/*
 * Receives a response packet for a given account email.
 */
package com.elmelia.service;

import com.elmelia.Packet;

public interface IRemoteMailServiceClient {
    void send(String email, Packet response);
}
