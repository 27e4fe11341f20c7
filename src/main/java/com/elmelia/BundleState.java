/*
 * Groups simple view-state values and copies them to and from an Android Bundle through AppUtils,
 * which works on this class's fields.
 */
package com.elmelia;

import android.os.Bundle;

import com.elmelia.utils.AppUtils;

public class BundleState {
	public boolean enabled;
	public int offset;
	public int count;
	public int limit;
	public String label;
	public boolean visible;
	public int mode;
	public String title;
	public String subtitle;
	public String summary;

	public static BundleState fromBundle(Bundle b) {
		return AppUtils.restoreFromBundle(BundleState.class, b);
	}

	public void toBundle(Bundle b) {
		AppUtils.putFieldsInBundle(this, b);
	}
}
