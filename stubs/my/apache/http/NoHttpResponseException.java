// Stand-in for my.apache.http.NoHttpResponseException: the served org.apache.http.NoHttpResponseException under this name.
package my.apache.http;

public class NoHttpResponseException extends org.apache.http.NoHttpResponseException {

	public NoHttpResponseException(String message) {
		super(message);
	}
}
