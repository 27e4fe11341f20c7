/*
 * Maps message classes to integer ids in both directions. serialize writes the id under "4" before
 * the message's fields, and deserialize uses it to find the class and call its Bundle constructor.
 */
package com.jalnetor.pgp.svc.messages;

import android.os.Bundle;

import com.jalnetor.commons.utils.AppUtils;
import com.jalnetor.commons.utils.ReflectionUtils;

import java.util.Map;

public class MessageRegistry {
	private static Map<Integer, Class<?>> idToClass;
	private static Map<Class<?>, Integer> classToId;

	static {
		idToClass = AppUtils.newHashMap();
		classToId = AppUtils.newHashMap();

		// Each id and class must be unique, because register overwrites silently and the two maps
		// must stay inverse.
		register(22, PgpPacket.class);
		register(3, MSG_Decrypt.class);
		register(5, MSG_PgpMessageSigners.class);
		register(1, MSG_ParseInlinePgpMessage.class);

		register(12, MSG_SmimeEncode.class);

		register(10, MSG_InlineResponse.class);
		register(7, MSG_Verify.class);
		register(17, MSG_SmimeVerify.class);
		register(23, MSG_GetCmsSignedData.class);

		register(9, MSG_DecodePgpInline.class);
		register(11, MSG_PgpEncode.class);
		register(14, MSG_Smime_LookupSpecifiedReceivers_Otherwise_GetAllSigners.class);
		register(19, MSG_GetPgpSigners.class);

		register(16, MSG_SmimeSignOutput.class);
		register(18, MSG_VerifyOutput.class);
		register(21, MSG_PgpSignOutput.class);

		register(25, MSG_Decrypt2.class);
		register(26, MSG_DecryptOutput2.class);
	}

	// Instantiates the registered message class through its Bundle constructor.
	public static Message2 deserialize(int id, Bundle bundle) {
		Class<?> clazz = AppUtils.castUnchecked(idToClass.get(id));
		// Unknown ids fail here rather than inside reflection.
		if (clazz == null)
			throw new RuntimeException("Deserializer not found: " + id);
		try {
			// The class needs a constructor taking a Bundle; any reflective failure is rethrown
			// wrapped in a RuntimeException.
			return (Message2) ReflectionUtils.newInstance(clazz, Bundle.class, bundle);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	private static void register(int id, Class<?> clazz) {
		idToClass.put(id, clazz);
		classToId.put(clazz, id);
	}

	public static Bundle serialize(Message2 message) {
		Bundle bundle = new Bundle();
		Class<?> clazz = message.getClass();
		// Lookup uses the exact runtime class, so an unregistered class or subclass yields null,
		// and unboxing that null throws NullPointerException.
		bundle.putInt("4", classToId.get(clazz));
		message.writeTo(bundle);
		return bundle;
	}
}
