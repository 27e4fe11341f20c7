/*
 * Holds the server base URL that BugReportClient prepends to every endpoint path.
 */
package app.bugreport;

public class ServerConfig {
	public static String BASE_URL = "https://reports.example";
}
