/*
 * Pairs a rule's HTML part with a text label in public fields.
 */
package com.elmelia.rules;

public class RuleContent {

	public RuleHtml html;
	public String label;

}
