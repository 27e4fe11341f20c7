package com.jalnetor.pgp.svc.messages;

import android.os.Bundle;

/**
 * A message exchanged with the plugin service. Each one writes its fields to a Bundle and is
 * rebuilt through its Bundle constructor (see MessageRegistry).
 */
public interface Message2 {
	void writeTo(Bundle bundle);
}
