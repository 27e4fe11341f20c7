// Stand-in for my.apache.http.Header: hands on to the served org.apache.http.Header.
package my.apache.http;

public interface Header extends org.apache.http.Header {
}
