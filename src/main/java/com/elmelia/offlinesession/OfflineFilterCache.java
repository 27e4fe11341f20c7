/*
 * Supplies AbstractFilterCache values by counting the session's messages that match a folder, seen
 * flag, filter value and the folder's Filter2.
 */
package com.elmelia.offlinesession;

import com.elmelia.filter.Filter2;
import com.elmelia.utils.AppUtils;

public class OfflineFilterCache extends AbstractFilterCache {
	private OfflineSession session;

	public OfflineFilterCache(OfflineSession session) {
		super(session.account3);

		this.session = session;
	}

	@Override
	protected int computeValue(String folder, boolean isSeen, int filter) {
		Filter2 f = session.getFolderFilter(folder);
		return AppUtils.countMatching(session.account3, session.accounts, folder, isSeen, filter, f);
	}
}
