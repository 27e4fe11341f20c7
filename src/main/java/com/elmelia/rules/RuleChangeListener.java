/*
 * Single-method listener that receives an account string through onChanged.
 */
package com.elmelia.rules;

public interface RuleChangeListener {

	public void onChanged(String account);

}
