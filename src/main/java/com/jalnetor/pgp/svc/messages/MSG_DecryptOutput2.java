/*
 * Returns the signatures and identities found during decryption as two Parcelable lists in a
 * Bundle, tagged with registry id 26.
 */
package com.jalnetor.pgp.svc.messages;

import android.os.Bundle;

import com.jalnetor.commons.utils.AppUtils;
import com.jalnetor.pgp.entities.CryptoIdentity;
import com.jalnetor.pgp.entities.SignatureInfo;

import serialization.ResponseParser;

import java.util.List;

public class MSG_DecryptOutput2 implements Message2 {
	public List<SignatureInfo> signatures;
	public List<CryptoIdentity> identities;

	public MSG_DecryptOutput2() {
		signatures = AppUtils.newArrayList();
		identities = AppUtils.newArrayList();
	}

	public MSG_DecryptOutput2(Bundle bundle) {
		// Unlike the no-argument constructor, these lists are null when the key is missing.
		signatures = bundle.getParcelableArrayList("27");
		identities = bundle.getParcelableArrayList("12");
	}

	@Override
	public void writeTo(Bundle bundle) {
		ResponseParser.putCode(bundle, "4", 26);
		// putParcelableArrayList takes an ArrayList, so the List fields are converted first.
		bundle.putParcelableArrayList("27", AppUtils.toArrayList(signatures));
		bundle.putParcelableArrayList("12", AppUtils.toArrayList(identities));
	}
}
