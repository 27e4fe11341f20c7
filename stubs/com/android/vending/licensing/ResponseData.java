// Stand-in for com.android.vending.licensing.ResponseData (Android License Verification Library, not served): the fields of a signed licence response, "responseCode|nonce|packageName|versionCode|userId|timestamp[:extra]".
package com.android.vending.licensing;

import android.text.TextUtils;

public class ResponseData {
	public int responseCode;
	public int nonce;
	public String packageName;
	public String versionCode;
	public String userId;
	public long timestamp;
	public String extra;

	public static ResponseData parse(String responseData) {
		int index = responseData.indexOf(':');
		String mainData;
		String extraData;
		if (index == -1) {
			mainData = responseData;
			extraData = "";
		} else {
			mainData = responseData.substring(0, index);
			extraData = index >= responseData.length() ? "" : responseData.substring(index + 1);
		}
		String[] fields = TextUtils.split(mainData, java.util.regex.Pattern.quote("|"));
		if (fields.length < 6) {
			throw new IllegalArgumentException("Wrong number of fields.");
		}
		ResponseData data = new ResponseData();
		data.extra = extraData;
		data.responseCode = Integer.parseInt(fields[0]);
		data.nonce = Integer.parseInt(fields[1]);
		data.packageName = fields[2];
		data.versionCode = fields[3];
		data.userId = fields[4];
		data.timestamp = Long.parseLong(fields[5]);
		return data;
	}

	@Override
	public String toString() {
		return TextUtils.join("|", new Object[] { responseCode, nonce, packageName, versionCode, userId, timestamp });
	}
}
