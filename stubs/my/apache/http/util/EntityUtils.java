// Stand-in for my.apache.http.util.EntityUtils: the static calls of the served org.apache.http.util.EntityUtils (a final class).
package my.apache.http.util;

import java.io.IOException;

import org.apache.http.HttpEntity;
import org.apache.http.ParseException;

public final class EntityUtils {

	private EntityUtils() {
	}

	public static void consume(HttpEntity entity) throws IOException {
		org.apache.http.util.EntityUtils.consume(entity);
	}

	public static byte[] toByteArray(HttpEntity entity) throws IOException {
		return org.apache.http.util.EntityUtils.toByteArray(entity);
	}

	public static String toString(HttpEntity entity) throws IOException, ParseException {
		return org.apache.http.util.EntityUtils.toString(entity);
	}

	public static String toString(HttpEntity entity, String defaultCharset) throws IOException, ParseException {
		return org.apache.http.util.EntityUtils.toString(entity, defaultCharset);
	}
}
