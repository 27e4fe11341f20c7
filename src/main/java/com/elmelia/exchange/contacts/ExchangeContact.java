/*
 * Plain record of one Exchange contact: item id, change key, descriptive fields and up to three
 * addresses. Equality and hash use only changeKey, so records with the same change key compare
 * equal whatever their ids. IdGetterHolder supplies the itemId getter that ContactStore searches
 * by.
 */
package com.elmelia.exchange.contacts;

import com.jalnetor.commons.utils.AndroidUtils;
import com.elmelia.Converter;

import microsoft.exchange.webservices.data.IEmailAddress;

public class ExchangeContact {

	public interface IdGetterHolder {
		Converter<ExchangeContact, String> idGetter = new Converter<ExchangeContact, String>() {
			@Override
			public String get(ExchangeContact in) {
				return in.itemId;
			}
		};
	}

	public String itemId;

	public String changeKey;

	public String companyName;

	public String displayName;

	public IEmailAddress emailAddress1;
	public IEmailAddress emailAddress2;
	public IEmailAddress emailAddress3;

	public boolean hasEmailAddress() {
		if (emailAddress1 != null) {
			return true;
		}
		if (emailAddress2 != null) {
			return true;
		}
		if (emailAddress3 != null) {
			return true;
		}
		return false;
	}

	public String department;

	public String jobTitle;

	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof ExchangeContact)) {
			return false;
		}
		ExchangeContact b = (ExchangeContact) obj;
		return AndroidUtils.equal(this.changeKey, b.changeKey);
	}

	@Override
	public int hashCode() {
		// A null change key hashes to 0, which keeps hashing consistent with equals on changeKey
		// alone.
		return changeKey == null ? 0 : changeKey.hashCode();
	}

}
