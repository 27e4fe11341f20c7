// Stand-in for the repackaged org.json (my.org.json): the platform's org.json exception under this name.
package my.org.json;

public class JSONException extends org.json.JSONException {

	public JSONException(String message) {
		super(message);
	}

	static JSONException of(org.json.JSONException e) {
		JSONException result = new JSONException(e.getMessage());
		result.initCause(e);
		return result;
	}
}
