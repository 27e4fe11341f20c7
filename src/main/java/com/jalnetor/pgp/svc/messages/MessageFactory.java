/*
 * Declares a single method that builds a Message2 from a Bundle.
 */
package com.jalnetor.pgp.svc.messages;

import android.os.Bundle;

public interface MessageFactory {
	public Message2 create(Bundle bundle);
}
