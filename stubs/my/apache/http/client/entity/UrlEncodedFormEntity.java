// Stand-in for my.apache.http.client.entity.UrlEncodedFormEntity: the served org.apache.http.client.entity.UrlEncodedFormEntity under this name.
package my.apache.http.client.entity;

import java.io.UnsupportedEncodingException;
import java.util.List;

import my.apache.http.Header;
import my.apache.http.HttpEntity;
import my.apache.http.Served;

import org.apache.http.NameValuePair;

public class UrlEncodedFormEntity extends org.apache.http.client.entity.UrlEncodedFormEntity implements HttpEntity {

	public UrlEncodedFormEntity(List<? extends NameValuePair> parameters) throws UnsupportedEncodingException {
		super(parameters);
	}

	public UrlEncodedFormEntity(List<? extends NameValuePair> parameters, String charset) throws UnsupportedEncodingException {
		super(parameters, charset);
	}

	@Override
	public Header getContentType() {
		return Served.header(super.getContentType());
	}

	@Override
	public Header getContentEncoding() {
		return Served.header(super.getContentEncoding());
	}
}
