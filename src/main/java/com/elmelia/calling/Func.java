package com.elmelia.calling;

/**
 * A call that yields a value and may throw; AdsCore runs ad set-up through it.
 */
public interface Func<T> {
	T run() throws Exception;
}
