/*
 * Produces an AutodiscoverResult for an account request; AsyncRequestDialog calls it on a worker
 * thread.
 */
package com.elmelia.activity.account;

import autodiscover.AutodiscoverResult;

import com.elmelia.models.AccountModel;

public interface RequestHandler {

	AutodiscoverResult handle(AccountModel request);

}
