// Stand-in for my.apache.http.client.HttpClient: a client that sends requests through the served HttpClient.
package my.apache.http.client;

import java.io.IOException;

import my.apache.http.HttpResponse;
import my.apache.http.conn.ClientConnectionManager;
import my.apache.http.params.HttpParams;

import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.protocol.HttpContext;

public interface HttpClient {

	HttpResponse execute(HttpUriRequest request) throws IOException;

	HttpResponse execute(HttpUriRequest request, HttpContext context) throws IOException;

	HttpParams getParams();

	ClientConnectionManager getConnectionManager();
}
