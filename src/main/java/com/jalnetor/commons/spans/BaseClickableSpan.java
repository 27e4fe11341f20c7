package com.jalnetor.commons.spans;

import android.text.style.ClickableSpan;

/**
 * The library's clickable span; subclasses say what a click does.
 */
public abstract class BaseClickableSpan extends ClickableSpan {
}
