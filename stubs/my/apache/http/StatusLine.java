// Stand-in for my.apache.http.StatusLine: hands on to the served org.apache.http.StatusLine.
package my.apache.http;

public interface StatusLine extends org.apache.http.StatusLine {
}
