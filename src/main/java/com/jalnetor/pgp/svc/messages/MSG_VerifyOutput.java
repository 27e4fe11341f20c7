/*
 * Returns a list of signature results under key "27", the same key MSG_DecryptOutput2 uses for its
 * signatures.
 */
package com.jalnetor.pgp.svc.messages;

import android.os.Bundle;

import com.jalnetor.commons.utils.AppUtils;
import com.jalnetor.pgp.entities.SignatureInfo;

import java.util.List;

public class MSG_VerifyOutput implements Message2 {
	public List<SignatureInfo> signatures;

	public MSG_VerifyOutput() {
		signatures = AppUtils.newArrayList();
	}

	public MSG_VerifyOutput(Bundle bundle) {
		signatures = bundle.getParcelableArrayList("27");
	}

	@Override
	public void writeTo(Bundle bundle) {
		// Converted to an ArrayList because putParcelableArrayList accepts only that type.
		bundle.putParcelableArrayList("27", AppUtils.toArrayList(signatures));
	}
}
