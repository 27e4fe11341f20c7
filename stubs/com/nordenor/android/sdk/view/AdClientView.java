// Stand-in for com.nordenor.android.sdk.view.AdClientView (AdClient ad SDK, not served): a banner view that reports no fill.
package com.nordenor.android.sdk.view;

import android.content.Context;

public class AdClientView extends AbstractAdClientView {
	public AdClientView(Context context) {
		super(context);
	}
}
