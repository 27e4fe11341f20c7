/*
 * Sends a packet type and a list of names through a Bundle, with the type stored as its int value.
 */
package com.jalnetor.pgp.svc.messages;

import android.os.Bundle;

import com.jalnetor.commons.utils.BundleWriter;

import java.util.List;

public class PgpPacket implements Message2 {
	public PacketType type;
	public List<String> names;

	public PgpPacket() {
	}

	public PgpPacket(Bundle bundle) {
		// A missing "28" reads as 0, which decodes to GET_PGP_SIGNERS.
		type = PacketType.fromValue(bundle.getInt("28"));
		names = bundle.getStringArrayList("29");
	}

	@Override
	public void writeTo(Bundle bundle) {
		bundle.putInt("28", type.getValue());
		BundleWriter.putStringList(bundle, "29", names);
	}
}
