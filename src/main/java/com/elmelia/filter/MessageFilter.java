package com.elmelia.filter;

/**
 * A folder's message filter, as MailFilter holds it.
 */
public class MessageFilter extends MailFilter {
}
