// Stand-in for my.apache.http.Served: adapters from the served org.apache.http objects to the types of this package.
package my.apache.http;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Locale;

import org.apache.http.HeaderElement;
import org.apache.http.HeaderIterator;
import org.apache.http.ParseException;
import org.apache.http.ProtocolVersion;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.params.HttpParams;

/**
 * Wraps objects that the served library hands back into the types of this package.
 */
public final class Served {

	private Served() {
	}

	public static Header header(final org.apache.http.Header h) {
		if (h == null || h instanceof Header) {
			return (Header) h;
		}
		return new Header() {
			@Override
			public String getName() {
				return h.getName();
			}

			@Override
			public String getValue() {
				return h.getValue();
			}

			@Override
			public HeaderElement[] getElements() throws ParseException {
				return h.getElements();
			}

			@Override
			public String toString() {
				return h.toString();
			}
		};
	}

	public static Header[] headers(org.apache.http.Header[] hs) {
		if (hs == null) {
			return null;
		}
		Header[] result = new Header[hs.length];
		for (int i = 0; i < hs.length; i++) {
			result[i] = header(hs[i]);
		}
		return result;
	}

	public static StatusLine statusLine(final org.apache.http.StatusLine s) {
		if (s == null || s instanceof StatusLine) {
			return (StatusLine) s;
		}
		return new StatusLine() {
			@Override
			public ProtocolVersion getProtocolVersion() {
				return s.getProtocolVersion();
			}

			@Override
			public int getStatusCode() {
				return s.getStatusCode();
			}

			@Override
			public String getReasonPhrase() {
				return s.getReasonPhrase();
			}

			@Override
			public String toString() {
				return s.toString();
			}
		};
	}

	@SuppressWarnings("deprecation")
	public static HttpEntity entity(final org.apache.http.HttpEntity e) {
		if (e == null || e instanceof HttpEntity) {
			return (HttpEntity) e;
		}
		return new HttpEntity() {
			@Override
			public boolean isRepeatable() {
				return e.isRepeatable();
			}

			@Override
			public boolean isChunked() {
				return e.isChunked();
			}

			@Override
			public long getContentLength() {
				return e.getContentLength();
			}

			@Override
			public Header getContentType() {
				return header(e.getContentType());
			}

			@Override
			public Header getContentEncoding() {
				return header(e.getContentEncoding());
			}

			@Override
			public InputStream getContent() throws IOException {
				return e.getContent();
			}

			@Override
			public void writeTo(OutputStream outstream) throws IOException {
				e.writeTo(outstream);
			}

			@Override
			public boolean isStreaming() {
				return e.isStreaming();
			}

			@Override
			public void consumeContent() throws IOException {
				e.consumeContent();
			}
		};
	}

	public interface Response extends HttpResponse, CloseableHttpResponse {
	}

	@SuppressWarnings("deprecation")
	public static Response response(final org.apache.http.HttpResponse r) {
		if (r == null || r instanceof Response) {
			return (Response) r;
		}
		return new Response() {
			@Override
			public HttpEntity getEntity() {
				return entity(r.getEntity());
			}

			@Override
			public StatusLine getStatusLine() {
				return statusLine(r.getStatusLine());
			}

			@Override
			public Header getFirstHeader(String name) {
				return header(r.getFirstHeader(name));
			}

			@Override
			public Header getLastHeader(String name) {
				return header(r.getLastHeader(name));
			}

			@Override
			public Header[] getHeaders(String name) {
				return headers(r.getHeaders(name));
			}

			@Override
			public Header[] getAllHeaders() {
				return headers(r.getAllHeaders());
			}

			@Override
			public void close() throws IOException {
				if (r instanceof CloseableHttpResponse) {
					((CloseableHttpResponse) r).close();
				}
			}

			@Override
			public void setStatusLine(org.apache.http.StatusLine statusline) {
				r.setStatusLine(statusline);
			}

			@Override
			public void setStatusLine(ProtocolVersion ver, int code) {
				r.setStatusLine(ver, code);
			}

			@Override
			public void setStatusLine(ProtocolVersion ver, int code, String reason) {
				r.setStatusLine(ver, code, reason);
			}

			@Override
			public void setStatusCode(int code) {
				r.setStatusCode(code);
			}

			@Override
			public void setReasonPhrase(String reason) {
				r.setReasonPhrase(reason);
			}

			@Override
			public void setEntity(org.apache.http.HttpEntity entity) {
				r.setEntity(entity);
			}

			@Override
			public Locale getLocale() {
				return r.getLocale();
			}

			@Override
			public void setLocale(Locale loc) {
				r.setLocale(loc);
			}

			@Override
			public ProtocolVersion getProtocolVersion() {
				return r.getProtocolVersion();
			}

			@Override
			public boolean containsHeader(String name) {
				return r.containsHeader(name);
			}

			@Override
			public void addHeader(org.apache.http.Header header) {
				r.addHeader(header);
			}

			@Override
			public void addHeader(String name, String value) {
				r.addHeader(name, value);
			}

			@Override
			public void setHeader(org.apache.http.Header header) {
				r.setHeader(header);
			}

			@Override
			public void setHeader(String name, String value) {
				r.setHeader(name, value);
			}

			@Override
			public void setHeaders(org.apache.http.Header[] headers) {
				r.setHeaders(headers);
			}

			@Override
			public void removeHeader(org.apache.http.Header header) {
				r.removeHeader(header);
			}

			@Override
			public void removeHeaders(String name) {
				r.removeHeaders(name);
			}

			@Override
			public HeaderIterator headerIterator() {
				return r.headerIterator();
			}

			@Override
			public HeaderIterator headerIterator(String name) {
				return r.headerIterator(name);
			}

			@Override
			public HttpParams getParams() {
				return r.getParams();
			}

			@Override
			public void setParams(HttpParams params) {
				r.setParams(params);
			}
		};
	}
}
