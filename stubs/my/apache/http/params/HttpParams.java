// Stand-in for my.apache.http.params.HttpParams: hands on to the served org.apache.http.params.HttpParams.
package my.apache.http.params;

public interface HttpParams extends org.apache.http.params.HttpParams {
}
