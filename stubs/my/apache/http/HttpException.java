// Stand-in for my.apache.http.HttpException: the served org.apache.http.HttpException under this name.
package my.apache.http;

public class HttpException extends org.apache.http.HttpException {

	public HttpException() {
	}

	public HttpException(String message) {
		super(message);
	}

	public HttpException(String message, Throwable cause) {
		super(message, cause);
	}
}
