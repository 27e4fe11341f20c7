// Stand-in for the repackaged org.json (my.org.json): JSONObject under its short build name.
package my.org.json;

public class h extends JSONObject {

	public h() {
	}

	public h(String json) throws JSONException {
		super(json);
	}

	h(org.json.JSONObject from) {
		super(from);
	}
}
