package com.elmelia.filter;

/**
 * A MailFilter under the name AppUtils.saveFilter(Filter) saves it by.
 */
public class Filter extends MailFilter {
}
