// Stand-in for my.apache.http.conn.ssl.X509HostnameVerifier: hands on to the served org.apache.http.conn.ssl.X509HostnameVerifier.
package my.apache.http.conn.ssl;

public interface X509HostnameVerifier extends org.apache.http.conn.ssl.X509HostnameVerifier {
}
