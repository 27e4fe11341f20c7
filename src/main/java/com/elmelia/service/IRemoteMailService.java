/*
 * Entry point for sending a request packet for an account, refreshing accounts, asking for session
 * info and managing response listeners.
 */
package com.elmelia.service;

import com.elmelia.Packet;

public interface IRemoteMailService {
    Packet call(String email, Packet request);

    void refreshAccounts();

    void getSessionInfo(String email);

    void addListener(IRemoteMailServiceClient client);

    void removeListener(IRemoteMailServiceClient client);
}
