/*
 * Splits an ordered list of rule actions into the buttons shown on a swiped row and the actions
 * reached through an Overflow button.
 */
package com.elmelia.activity.messageslist;

import com.jalnetor.commons.utils.AppUtils;
import com.elmelia.RuleAction;

import java.util.List;

public class ActionList {
	private List<RuleAction> visibleActions = AppUtils.newArrayList();
	public List<RuleAction> overflowActions = AppUtils.newArrayList();

	public ActionList(List<RuleAction> actions) {
		int count = AppUtils.sizeOf(actions);
		// With more than three actions, two stay visible and Overflow takes the third slot. For
		// example, five actions a0 to a4 give visible [a0, a1, Overflow] and overflow [a2, a3,
		// a4]. Exactly three actions are all visible.
		if (count > 3) {
			this.visibleActions.addAll(actions.subList(0, 2));
			this.visibleActions.add(RuleAction.Overflow);
			this.overflowActions.addAll(actions.subList(2, count));
			return;
		}
		this.visibleActions.addAll(actions);
	}

	public RuleAction getAction(int index) {
		// An index past the visible buttons yields None instead of throwing.
		if (index < AppUtils.sizeOf(this.visibleActions)) {
			return this.visibleActions.get(index);
		}
		return RuleAction.None;
	}
}
