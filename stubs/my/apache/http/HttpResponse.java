// Stand-in for my.apache.http.HttpResponse: hands on to the served org.apache.http.HttpResponse.
package my.apache.http;

public interface HttpResponse extends org.apache.http.HttpResponse {

	@Override
	HttpEntity getEntity();

	@Override
	StatusLine getStatusLine();

	@Override
	Header getFirstHeader(String name);

	@Override
	Header getLastHeader(String name);

	@Override
	Header[] getHeaders(String name);

	@Override
	Header[] getAllHeaders();
}
