package com.jalnetor.plugins.purchase;

import com.elmelia.eventing.EventBus;

/**
 * Purchase events.
 */
public class Purchases {
	/**
	 * The bus purchase and plugin cache changes are fired on (BillingUtils.eventBus).
	 */
	public static final EventBus events = BillingUtils.eventBus;
}
