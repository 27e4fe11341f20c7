// Stand-in for the repackaged org.json (my.org.json): JSONArray under its short build name.
package my.org.json;

public class f extends JSONArray {

	public f() {
	}

	public f(String json) throws JSONException {
		super(json);
	}

	f(org.json.JSONArray from) {
		super(from);
	}
}
