/*
 * Contract for turning whatever the compose screen currently shows into a Msg; reading it may fail
 * with an IOException.
 */
package com.elmelia.activity.messagecompose;

import com.elmelia.models.Msg;

import java.io.IOException;

public interface IMessageComposeScreenReader {
    Msg getAsMsg() throws IOException;
}
