// Stand-in for my.apache.http.params.BasicHttpParams: the served org.apache.http.params.BasicHttpParams under this name.
package my.apache.http.params;

@SuppressWarnings("deprecation")
public class BasicHttpParams extends org.apache.http.params.BasicHttpParams implements HttpParams {
}
