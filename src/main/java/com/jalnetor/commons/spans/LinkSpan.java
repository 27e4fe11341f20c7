package com.jalnetor.commons.spans;

/**
 * A link inside a message; needs LinkMovementMethod on its TextView to get clicks.
 */
public abstract class LinkSpan extends BaseClickableSpan {
}
