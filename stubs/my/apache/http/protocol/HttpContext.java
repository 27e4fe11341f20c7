// Stand-in for my.apache.http.protocol.HttpContext: hands on to the served org.apache.http.protocol.HttpContext.
package my.apache.http.protocol;

public interface HttpContext extends org.apache.http.protocol.HttpContext {
}
