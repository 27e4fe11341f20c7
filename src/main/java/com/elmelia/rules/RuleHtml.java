/*
 * Holds a rule's HTML text; Rule.getTextHtmlPart fills it from textHtml.
 */
package com.elmelia.rules;

public class RuleHtml {

	public String html;

}
