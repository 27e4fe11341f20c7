/*
 * A plain mutable record of recipient fields, with a helper that turns a list into a typed array.
 */
package com.elmelia;

import com.jalnetor.commons.utils.AndroidUtils;

import java.util.List;

public class RecipientInfo {
	public String address;
	public String displayName;
	public boolean isEncrypted;
	public boolean isSigned;
	public boolean isVerified;
	public String description;
	public int position;
	public String accountId;
	public String key;
	public String name;

	/**
	 * The element class is passed so the result is a RecipientInfo[] rather than an Object[].
	 */
	public static RecipientInfo[] toArray(List<RecipientInfo> list) {
		return AndroidUtils.toTypedArray(list, RecipientInfo.class);
	}

}
