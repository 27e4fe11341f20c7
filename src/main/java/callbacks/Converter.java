package callbacks;

import app.loginui.Profile;

/**
 * Signs in with the profile the user entered and gives back the account, or the exception that
 * stopped it. login is the same step under the name the login task calls.
 */
public interface Converter {
	Object convert(Profile profile);

	default Object login(Profile profile) {
		return convert(profile);
	}
}
