/*
 * Holds two observable booleans per instance, one starting true and one starting false.
 */
package com.elmelia.utils;

import com.elmelia.ObservableValue2;

public class BooleanFlags {

	public ObservableValue2<Boolean> enabled = new ObservableValue2<Boolean>(true);
	public ObservableValue2<Boolean> disabled = new ObservableValue2<Boolean>(false);

}
