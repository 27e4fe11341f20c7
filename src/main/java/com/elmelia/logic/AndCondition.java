/*
 * Condition that is true only when every child is true, and true when there are no children.
 */
package com.elmelia.logic;

public class AndCondition extends CompositeCondition {

	public AndCondition(Condition... conditions) {
		super(conditions);
	}

	@Override
	protected boolean computeValue() {
		boolean value = true;
		for (Condition condition : conditions) {
			value &= condition.getValue();
		}
		return value;
	}
}
