/*
 * Resolves string resource ids through the Context taken from AndroidUtils when the instance is
 * created.
 */
package com.elmelia;

import android.content.Context;

import com.jalnetor.commons.utils.AndroidUtils;

public class ContextStrings implements StringResolver {

	private Context context = AndroidUtils.getContext();

	@Override
	public String getString(int id) {
		return context.getString(id);
	}

}
