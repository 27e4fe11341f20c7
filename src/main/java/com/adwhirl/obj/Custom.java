package com.adwhirl.obj;

import android.graphics.drawable.Drawable;

/**
 * A house ("custom") ad: its type, image and where a click leads.
 */
public class Custom {
	public int type;
	public String imageLink;
	public String imageLink480x75;
	public String link;
	public String description;
	public Drawable image;
}
