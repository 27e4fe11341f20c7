// Stand-in for com.microsoft.live.LiveOperation (Microsoft Live Connect SDK, not served): the JSON answer of a REST call.
package com.microsoft.live;

import org.json.JSONObject;

public class LiveOperation {
	private final String method;
	private final String path;
	private final JSONObject result;

	LiveOperation(String method, String path, JSONObject result) {
		this.method = method;
		this.path = path;
		this.result = result;
	}

	public String getMethod() {
		return method;
	}

	public String getPath() {
		return path;
	}

	/**
	 * The answer; an error answer holds "error" with its "code" and "message".
	 */
	public JSONObject getResult() {
		return result;
	}
}
