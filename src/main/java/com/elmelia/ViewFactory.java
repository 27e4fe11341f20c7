/*
 * Creates a view for a position, given a context, a tag and the parent group.
 */
package com.elmelia;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

public interface ViewFactory {
	View newView(Context context, Object tag, int position, ViewGroup viewGroup);
}
