/*
 * Downloads the ads config JSON over HTTP and returns it as UTF-8 text.
 */
package com.jalnetor.ads.config;

import com.jalnetor.commons.utils.StreamUtils;
import com.jalnetor.utils.HttpUtils;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;

public class AdsConfigRemoteValueReader {
	public String loadRemoteJson() throws Exception {
		InputStream inputStream = HttpUtils.getStream("https://config-host.example/ads/config.json");
		// The finally block closes the stream even when reading throws, and the exception still
		// reaches the caller.
		try {
			return StreamUtils.readStreamTextWithCharset(inputStream, StandardCharsets.UTF_8);
		} finally {
			inputStream.close();
		}
	}
}
