/*
 * Formats survey answers as text and submits them with the app version.
 */
package com.elmelia;

import java.io.IOException;

import app.remote.HttpRemoteApi;
import com.jalnetor.commons.utils.AppVersion;
import my.apache.http.client.ClientProtocolException;

public class FeedbackReporter {
	/**
	 * Each field starts with a newline, so the message begins with one; age 30 gives "\nAge: 30",
	 * and a null field prints as null.
	 */
	private void appendField(StringBuilder sb, String key, Object value) {
		sb.append(String.format("\n%s: %s", key, value));
	}

	private static AppVersion getCommonsService() {
		return AppVersion.getInstance();
	}

	private String buildMessage(FeedbackData data) {
		StringBuilder sb = new StringBuilder();

		appendField(sb, "Age", data.age);
		appendField(sb, "Female", data.female);
		appendField(sb, "Platform", data.platform);
		appendField(sb, "Device", data.device);
		appendField(sb, "How long been using", data.usageDuration);
		appendField(sb, "Missing feature", data.missingFeature);

		return sb.toString();
	}

	/**
	 * Network and protocol errors propagate to the caller; nothing here retries or catches them.
	 */
	public void sendFeedback(FeedbackData data) throws ClientProtocolException, IOException {
		String version = getCommonsService().versionName;
		String message = buildMessage(data);
		new HttpRemoteApi().submitSurvey(version, message);
	}

}
