/*
 * Holds the text view of one history row, filled in by HistoryAdapter.getView.
 */
package com.elmelia.history;

import android.widget.TextView;

public class ItemViewHolder {
	public TextView text;
}
