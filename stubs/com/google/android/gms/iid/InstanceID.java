// Stand-in for com.google.android.gms.iid.InstanceID (Google Play services, not served): with no Play services no token can be had.
package com.google.android.gms.iid;

import android.content.Context;
import android.os.Bundle;

import java.io.IOException;
import java.util.UUID;

public class InstanceID {
	private static InstanceID instance;
	private final String id = UUID.randomUUID().toString();

	public static synchronized InstanceID getInstance(Context context) {
		if (instance == null) {
			instance = new InstanceID();
		}
		return instance;
	}

	public String getId() {
		return id;
	}

	public String getToken(String authorizedEntity, String scope, Bundle extras) throws IOException {
		throw new IOException("SERVICE_NOT_AVAILABLE");
	}
}
