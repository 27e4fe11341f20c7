package responses;

import android.os.Bundle;

import com.jalnetor.pgp.svc.messages.Message2;
import com.jalnetor.pgp.svc.messages.MessageRegistry;

/**
 * The bundle field readers and writers of serialization.ResponseParser under the name the
 * service client uses.
 */
public class ResponseParser extends serialization.ResponseParser {
	/**
	 * Rebuilds the reply message from the class id that MessageRegistry stored under key "4"; a
	 * reply without one is no message (null).
	 */
	public static Message2 parse(Bundle bundle) {
		if (!bundle.containsKey("4")) {
			return null;
		}
		return MessageRegistry.deserialize(bundle.getInt("4"), bundle);
	}
}
