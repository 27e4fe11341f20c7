/*
 * Supplies a client id that stays the same across calls. The UUID stored in EulaPreferences is
 * returned when present. Otherwise a new random UUID is generated, committed to the preferences,
 * and returned.
 */
package app.identity;

import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.preferences.EulaPreferences;

import java.util.UUID;

public class ClientIdProvider {
	private static String createGuid() {
		return UUID.randomUUID().toString();
	}

	private static String read() {
		EulaPreferences prefs = EulaPreferences.create();
		return prefs.getUuid();
	}

	private static void store(String uuid) {
		EulaPreferences prefs = EulaPreferences.create();
		prefs.setUuid(uuid);
		prefs.commit();
	}

	public static String getClientId() {
		String uuid = read();
		Track.me("Bug4", "ClientID / uuid() / read() / %s", uuid);

		// Only a null read triggers creation; an empty stored string is returned as it is.
		if (uuid == null) {
			uuid = createGuid();
			Track.me("Bug4", "ClientID / uuid() / createGuid() / %s", uuid);
			store(uuid);
		}
		return uuid;
	}
}
