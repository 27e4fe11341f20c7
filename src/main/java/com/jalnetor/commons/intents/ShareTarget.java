/*
 * Holds one share option: the resolved activity, its label, description and launch intent; icon
 * starts null and ShareTargetAdapter fills it in on first display.
 */
package com.jalnetor.commons.intents;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;

public class ShareTarget {

	public Drawable icon;
	public ResolveInfo resolveInfo;
	public CharSequence label;
	public CharSequence description;
	public Intent intent;

	public ShareTarget(ResolveInfo resolveInfo, CharSequence label, CharSequence description, Intent intent) {
		this.resolveInfo = resolveInfo;
		this.label = label;
		this.description = description;
		this.intent = intent;
	}
}
