/*
 * Holds the items on each side that DiffUtils.matchUnordered left unpaired.
 */
package com.elmelia.sync;

import com.jalnetor.commons.utils.AndroidUtils;

import java.util.List;

public class RemainingPair<T> {
	public List<T> leftRemaining = AndroidUtils.newArrayList();
	public List<T> rightRemaining = AndroidUtils.newArrayList();
}
