/*
 * Counts messages for a combined inbox by passing the subclass's folder list and per-account
 * filter to AppUtils.countMatching.
 */
package com.elmelia.second;

import com.elmelia.filter.Filter2;
import com.elmelia.offlinesession.AbstractFilterCache;
import com.elmelia.utils.AppUtils;

public abstract class CombinedInboxFilterCache extends AbstractFilterCache {

	public CombinedInboxFilterCache() {
		super("combined-inbox@");
	}

	@Override
	protected int computeValue(String email, boolean isOnlyNew, int nMaxCount) {
		// The same key given to the superclass constructor is passed to countMatching.
		return AppUtils.countMatching("combined-inbox@", getFolders(), email, isOnlyNew, nMaxCount, getFilter(email));
	}

	protected abstract String[] getFolders();

	protected abstract Filter2 getFilter(String account);
}
