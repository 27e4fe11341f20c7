/*
 * Caches one AccountPreloader per account name and creates it, which starts its worker, on first
 * request. The method is synchronized so concurrent callers share one instance, and combined-inbox
 * names get null.
 */
package com.elmelia.content;

import com.elmelia.utils.AppUtils;

import java.util.HashMap;

public class AccountPreloaders {
    private HashMap<String, AccountPreloader> preloaders = new HashMap();

    public synchronized AccountPreloader getOrCreate(String accountName) {
        if (AppUtils.isCombinedInbox(accountName)) {
            return null;
        }

        if (!preloaders.containsKey(accountName)) {
            preloaders.put(accountName, new AccountPreloader(accountName));
        }

        return preloaders.get(accountName);
    }
}
