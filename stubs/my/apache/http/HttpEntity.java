// Stand-in for my.apache.http.HttpEntity: hands on to the served org.apache.http.HttpEntity.
package my.apache.http;

public interface HttpEntity extends org.apache.http.HttpEntity {

	@Override
	Header getContentType();

	@Override
	Header getContentEncoding();
}
