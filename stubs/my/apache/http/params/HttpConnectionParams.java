// Stand-in for my.apache.http.params.HttpConnectionParams: the static calls of the served org.apache.http.params.HttpConnectionParams (a final class).
package my.apache.http.params;

@SuppressWarnings("deprecation")
public final class HttpConnectionParams implements CoreConnectionPNames {

	private HttpConnectionParams() {
	}

	public static int getConnectionTimeout(org.apache.http.params.HttpParams params) {
		return params.getIntParameter(CONNECTION_TIMEOUT, 0);
	}

	public static void setConnectionTimeout(org.apache.http.params.HttpParams params, int timeout) {
		params.setIntParameter(CONNECTION_TIMEOUT, timeout);
	}

	public static int getSoTimeout(org.apache.http.params.HttpParams params) {
		return params.getIntParameter(SO_TIMEOUT, 0);
	}

	public static void setSoTimeout(org.apache.http.params.HttpParams params, int timeout) {
		params.setIntParameter(SO_TIMEOUT, timeout);
	}
}
