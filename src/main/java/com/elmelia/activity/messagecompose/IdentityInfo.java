/*
 * Copies crypto identities into display records field by field. It also extracts a bare address
 * from an email written as "Name <address>" and caches it on first use.
 */
package com.elmelia.activity.messagecompose;

import com.jalnetor.commons.utils.AndroidUtils;
import com.jalnetor.pgp.entities.CryptoIdentity;
import com.jalnetor.pub.commons.utils.StringUtils;

import java.util.Date;
import java.util.List;

public class IdentityInfo {
	private String cachedEmail;
	public String displayName;
	public String email;
	public String identityId;
	public long timestamp;
	public String fingerprint;
	public Date created;
	public Date expires;
	public boolean signing;
	public String keyServer;

	static private IdentityInfo fromIdentity(CryptoIdentity ii) {
		IdentityInfo i = new IdentityInfo();
		i.identityId = ii.keyId;
		i.displayName = ii.name;
		i.email = ii.email;
		// signing comes from the identity's isDefault flag, and keyServer from its publicKey
		// field.
		i.signing = ii.isDefault;
		i.timestamp = ii.creationTime;
		i.fingerprint = ii.fingerprint;
		i.keyServer = ii.publicKey;
		i.created = ii.createdDate;
		i.expires = ii.expiryDate;
		return i;
	}

	static public List<IdentityInfo> fromIdentities(List<CryptoIdentity> identities) {
		List<IdentityInfo> list = AndroidUtils.newArrayList();

		for (CryptoIdentity ii : identities) {
			list.add(fromIdentity(ii));
		}

		return list;
	}

	public String getEmailAddress() {
		// Computed once. Later changes to email do not change the cached result.
		if (cachedEmail == null) {
			int iFrom = StringUtils.indexOfIgnoreCase(email, "<");
			int iTo = StringUtils.indexOfIgnoreCase(email, ">");

			if (iFrom != -1 && iTo != -1 && iFrom <= iTo) {
				cachedEmail = email.substring(iFrom + 1, iTo);
			} else {
				cachedEmail = email;
			}
		}

		return cachedEmail;
	}
}
