/*
 * Condition that is true when at least one child is true, and false when there are no children.
 */
package com.elmelia.logic;

public class OrCondition extends CompositeCondition {
	public OrCondition(Condition... conditions) {
		super(conditions);
	}

	@Override
    protected boolean computeValue() {
        boolean value = false;
        for ( Condition condition : conditions ) {
            value |= condition.getValue();
        }
        return value;
    }
}
