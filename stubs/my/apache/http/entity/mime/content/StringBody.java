// Stand-in for my.apache.http.entity.mime.content.StringBody: the served org.apache.http.entity.mime.content.StringBody under this name.
package my.apache.http.entity.mime.content;

import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;

import org.apache.http.entity.ContentType;

@SuppressWarnings("deprecation")
public class StringBody extends org.apache.http.entity.mime.content.StringBody implements ContentBody {

	public StringBody(String text) throws UnsupportedEncodingException {
		super(text);
	}

	public StringBody(String text, Charset charset) throws UnsupportedEncodingException {
		super(text, charset);
	}

	public StringBody(String text, String mimeType, Charset charset) throws UnsupportedEncodingException {
		super(text, ContentType.create(mimeType, charset));
	}
}
