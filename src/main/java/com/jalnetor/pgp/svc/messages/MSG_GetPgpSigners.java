/*
 * Carries identities and names through a Bundle under keys "11" and "12".
 */
package com.jalnetor.pgp.svc.messages;

import android.os.Bundle;

import com.jalnetor.commons.utils.AppUtils;
import com.jalnetor.commons.utils.BundleWriter;
import com.jalnetor.pgp.entities.CryptoIdentity;

import java.util.List;

public class MSG_GetPgpSigners implements Message2 {
	public List<CryptoIdentity> identities;
	public List<String> names;

	public MSG_GetPgpSigners() {
		identities = AppUtils.newArrayList();
		names = AppUtils.newArrayList();
	}

	public MSG_GetPgpSigners(Bundle bundle) {
		identities = bundle.getParcelableArrayList("11");
		// Returns null rather than an empty list when "12" is absent.
		names = bundle.getStringArrayList("12");
	}

	@Override
	public void writeTo(Bundle bundle) {
		// Shares its layout with MSG_Smime_LookupSpecifiedReceivers_Otherwise_GetAllSigners; only
		// the registry id, 19 versus 14, tells them apart.
		bundle.putParcelableArrayList("11", AppUtils.toArrayList(identities));
		BundleWriter.putStringList(bundle, "12", names);
	}
}
