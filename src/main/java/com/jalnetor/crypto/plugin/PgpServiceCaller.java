/*
 * Sends one Message2 request and returns the Message2 reply.
 */
package com.jalnetor.crypto.plugin;

import com.jalnetor.pgp.svc.messages.Message2;

public interface PgpServiceCaller {

	Message2 call(Message2 message) throws Exception;

}
