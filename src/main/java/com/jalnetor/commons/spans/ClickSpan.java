package com.jalnetor.commons.spans;

/**
 * A clickable piece of status text, drawn as a link.
 */
public abstract class ClickSpan extends BaseClickableSpan {
}
