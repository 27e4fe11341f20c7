// Stand-in for my.apache.http.client.utils.URLEncodedUtils: the served org.apache.http.client.utils.URLEncodedUtils under this name (its static methods).
package my.apache.http.client.utils;

public class URLEncodedUtils extends org.apache.http.client.utils.URLEncodedUtils {
}
