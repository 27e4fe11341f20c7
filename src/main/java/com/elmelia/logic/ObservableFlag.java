/*
 * Settable boolean condition; each setValue call notifies every listener even when the value is
 * unchanged, and composites filter out such repeats.
 */
package com.elmelia.logic;

import com.jalnetor.commons.utils.CommonUtils;
import com.elmelia.utils.AppUtils;

import java.util.List;

public class ObservableFlag implements Condition {
	private boolean value;
	private List<ValueListener> listeners = CommonUtils.newArrayList();

	@Override
	public void addListener(ValueListener listener) {
		listeners.add(listener);
	}

	public void setValue(boolean value) {
		this.value = value;
		AppUtils.notifyListeners(listeners, value);
	}

	@Override
	public boolean getValue() {
		return value;
	}

}
