package com.elmelia.activity.messageslist;

import com.elmelia.MdListFragment;

/**
 * A messages list was scrolled to its first row.
 */
public interface OnScrolledToTop {
	void onScrolledToTop(MdListFragment fragment);
}
