// Stand-in for my.apache.http.entity.mime.HttpMultipartMode: the modes of the served org.apache.http.entity.mime.HttpMultipartMode.
package my.apache.http.entity.mime;

public enum HttpMultipartMode {
	STRICT(org.apache.http.entity.mime.HttpMultipartMode.STRICT),
	BROWSER_COMPATIBLE(org.apache.http.entity.mime.HttpMultipartMode.BROWSER_COMPATIBLE),
	RFC6532(org.apache.http.entity.mime.HttpMultipartMode.RFC6532);

	final org.apache.http.entity.mime.HttpMultipartMode served;

	HttpMultipartMode(org.apache.http.entity.mime.HttpMultipartMode served) {
		this.served = served;
	}
}
