/*
 * Base for conditions derived from child conditions: it caches the derived value, recomputes it
 * whenever any child reports a change, and notifies its own listeners only when the cached value
 * flips.
 */
package com.elmelia.logic;

import com.jalnetor.commons.utils.CommonUtils;
import com.elmelia.utils.AppUtils;

import java.util.List;

public abstract class CompositeCondition implements Condition {

	protected Condition[] conditions;
	protected boolean value;
	protected List<ValueListener> listeners = CommonUtils.newArrayList();

	public CompositeCondition(Condition... conditions) {
		this.conditions = conditions;
		ValueListener listener = new ValueListener() {
			@Override
			public void onChanged(boolean value) {
				boolean oldValue = CompositeCondition.this.value;
				boolean newValue = computeValue();
				// Equal results are dropped: an And of true and false stays false when its false
				// child is set false again, so no listener is notified.
				if (newValue == oldValue) {
					return;
				}
				CompositeCondition.this.value = newValue;
				AppUtils.notifyListeners(listeners, newValue);
			}
		};
		for (Condition condition : conditions) {
			condition.addListener(listener);
		}

		this.value = computeValue();
	}

	protected abstract boolean computeValue();

	@Override
	public void addListener(ValueListener listener) {
		listeners.add(listener);
	}

	@Override
	public boolean getValue() {
		return value;
	}
}
