/*
 * Registry contract pairing a Class token with a Holder of that type.
 */
package com.elmelia;

import holders.Holder;

public interface ClassHandlerRegistry {
	<T> void register(Class<T> pk, Holder<T> ctx);
}
