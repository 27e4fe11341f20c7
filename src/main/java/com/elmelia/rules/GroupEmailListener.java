/*
 * Listener contract receiving a rule group and an email address, same shape as GroupEmailCallback.
 */
package com.elmelia.rules;

public interface GroupEmailListener {

	void onGroupEmail(RuleGroup group, String email);

}
