/*
 * Carries identities under "11" and names under "12", the same layout as MSG_GetPgpSigners;
 * registry id 14 is what distinguishes it.
 */
package com.jalnetor.pgp.svc.messages;

import android.os.Bundle;

import com.jalnetor.commons.utils.AppUtils;
import com.jalnetor.commons.utils.BundleWriter;
import com.jalnetor.pgp.entities.CryptoIdentity;

import java.util.List;

public class MSG_Smime_LookupSpecifiedReceivers_Otherwise_GetAllSigners implements Message2 {
	public List<CryptoIdentity> identities;
	public List<String> names;

	public MSG_Smime_LookupSpecifiedReceivers_Otherwise_GetAllSigners() {
		identities = AppUtils.newArrayList();
		names = AppUtils.newArrayList();
	}

	public MSG_Smime_LookupSpecifiedReceivers_Otherwise_GetAllSigners(Bundle bundle) {
		// Both lists are null when their keys are absent, unlike the empty lists from the
		// no-argument constructor.
		identities = bundle.getParcelableArrayList("11");
		names = bundle.getStringArrayList("12");
	}

	@Override
	public void writeTo(Bundle bundle) {
		bundle.putParcelableArrayList("11", AppUtils.toArrayList(identities));
		BundleWriter.putStringList(bundle, "12", names);
	}
}
