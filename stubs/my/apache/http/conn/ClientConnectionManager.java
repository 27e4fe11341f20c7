// Stand-in for my.apache.http.conn.ClientConnectionManager: the connections of a client of the served HttpClient.
package my.apache.http.conn;

import my.apache.http.conn.scheme.SchemeRegistry;

public interface ClientConnectionManager {

	SchemeRegistry getSchemeRegistry();

	void shutdown();
}
