/*
 * Plain holder of public fields, with no behavior or validation.
 */
package com.elmelia.activity.messageactivity;

import android.net.Uri;

public class MessageActivityIntentExtras {
	public String email;
	public Uri uri;
	public String uid;
	public String path;
	public int size;
	public boolean isFlagged;

}
