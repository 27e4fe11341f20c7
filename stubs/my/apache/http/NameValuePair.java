// Stand-in for my.apache.http.NameValuePair: hands on to the served org.apache.http.NameValuePair.
package my.apache.http;

public interface NameValuePair extends org.apache.http.NameValuePair {
}
