/*
 * Callback contract that receives a rule group together with an email address.
 */
package com.elmelia.rules;

public interface GroupEmailCallback {

	void onGroupEmail(RuleGroup group, String email);

}
