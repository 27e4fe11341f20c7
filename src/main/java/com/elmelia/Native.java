package com.elmelia;

import android.content.Context;

public class Native {
	/**
	 * Native method: calling it before its library loads throws UnsatisfiedLinkError.
	 */
	public static native StringBuilder create(Context context, String first, String last, String email, String referralUrl, String sourceCode);
}
