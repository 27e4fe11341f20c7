// Stand-in for my.apache.http.params.CoreConnectionPNames: the parameter names of the served org.apache.http.params.CoreConnectionPNames.
package my.apache.http.params;

public interface CoreConnectionPNames extends org.apache.http.params.CoreConnectionPNames {
}
