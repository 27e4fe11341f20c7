package com.elmelia.oauth;

import android.app.Activity;
import android.os.Bundle;

/**
 * A way of starting the OAuth login screen; the extras carry the provider under "OAuthProviderId".
 */
public abstract class OAuthFlow {
	public abstract void start(Activity activity, Bundle extras, int requestCode);
}
