package com.jalnetor;

import com.jalnetor.ui.Holder;

/**
 * A value read and written through get and set, as the developer menu's options use it.
 */
public interface Box<T> extends Holder<T> {
}
