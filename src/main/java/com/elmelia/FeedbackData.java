/*
 * Survey answers that FeedbackReporter turns into one message.
 */
package com.elmelia;

public class FeedbackData {
	public int age;
	public boolean female;
	public String platform;
	public String device;
	public String usageDuration;
	public String missingFeature;
}
