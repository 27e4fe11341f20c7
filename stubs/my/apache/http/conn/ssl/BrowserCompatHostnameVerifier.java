// Stand-in for my.apache.http.conn.ssl.BrowserCompatHostnameVerifier: the served org.apache.http.conn.ssl.BrowserCompatHostnameVerifier under this name.
package my.apache.http.conn.ssl;

public class BrowserCompatHostnameVerifier extends org.apache.http.conn.ssl.BrowserCompatHostnameVerifier implements X509HostnameVerifier {
}
