/*
 * Returns the display label for a rule action. Archive, Delete, Move and MoveToSpam use their own
 * Strings getters. None, Overflow and SaneBox pass through Strings.keepString, and any other
 * action throws UnexpectedException.
 */
package com.elmelia.activity.messageslist;

import com.elmelia.RuleAction;
import com.elmelia.Strings;
import com.elmelia.UnexpectedException;

public class ActionLabels {
	public static String getActionLabel(RuleAction actionId) {
		if (actionId == RuleAction.Archive) {
			return Strings.archive();
		} else if (actionId == RuleAction.Delete) {
			return Strings.delete();
		} else if (actionId == RuleAction.Move) {
			return Strings.move();
		} else if (actionId == RuleAction.MoveToSpam) {
			return Strings.moveToSpam();
		} else if (actionId == RuleAction.None) {
			return Strings.keepString(Strings.none());
		} else if (actionId == RuleAction.Overflow) {
			return Strings.keepString(Strings.keepString("More"));
		} else if (actionId == RuleAction.SaneBox) {
			return Strings.keepString(Strings.keepString("SaneBox"));
		} else {
			throw new UnexpectedException(actionId);
		}
	}
}
