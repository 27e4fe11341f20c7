// Stand-in for com.microsoft.live.LiveConnectClient (Microsoft Live Connect SDK, not served): the REST calls of the OneDrive (Live) API, sent with the session's token to baseUrl; C, u, r, N and b0 are this build's names of get, download, delete, post and upload.
package com.microsoft.live;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

public class LiveConnectClient {
	/**
	 * Where the API is reached; a test or the run points it at a server on this machine.
	 */
	public static String baseUrl = "https://apis.live.net/v5.0/";

	private final String accessToken;

	public LiveConnectClient(String accessToken) {
		this.accessToken = accessToken;
	}

	private HttpURLConnection open(String method, String path) throws IOException {
		HttpURLConnection c = (HttpURLConnection) new URL(baseUrl + path).openConnection();
		c.setRequestMethod(method);
		c.setRequestProperty("Authorization", "Bearer " + accessToken);
		return c;
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		int n;
		while ((n = in.read(buffer)) != -1) {
			out.write(buffer, 0, n);
		}
		in.close();
		return out.toByteArray();
	}

	private LiveOperation call(String method, String path, String contentType, InputStream body) throws LiveOperationException {
		try {
			HttpURLConnection c = open(method, path);
			if (body != null) {
				c.setDoOutput(true);
				c.setRequestProperty("Content-Type", contentType);
				OutputStream out = c.getOutputStream();
				out.write(readAll(body));
				out.close();
			}
			InputStream in = c.getResponseCode() >= 400 ? c.getErrorStream() : c.getInputStream();
			String text = in == null ? "" : new String(readAll(in), "UTF-8");
			return new LiveOperation(method, path, text.length() == 0 ? new JSONObject() : new JSONObject(text));
		} catch (IOException e) {
			throw new LiveOperationException(e.getMessage(), e);
		} catch (JSONException e) {
			throw new LiveOperationException(e.getMessage(), e);
		}
	}

	public LiveOperation C(String path) throws LiveOperationException {
		return call("GET", path, null, null);
	}

	public LiveOperation r(String path) throws LiveOperationException {
		return call("DELETE", path, null, null);
	}

	public LiveOperation N(String path, JSONObject body) throws LiveOperationException {
		try {
			return call("POST", path, "application/json", new java.io.ByteArrayInputStream(body.toString().getBytes("UTF-8")));
		} catch (IOException e) {
			throw new LiveOperationException(e.getMessage(), e);
		}
	}

	public LiveDownloadOperation u(String path) throws LiveOperationException {
		try {
			HttpURLConnection c = open("GET", path);
			if (c.getResponseCode() >= 400) {
				throw new LiveOperationException("HTTP " + c.getResponseCode(), null);
			}
			return new LiveDownloadOperation(c.getInputStream());
		} catch (IOException e) {
			throw new LiveOperationException(e.getMessage(), e);
		}
	}

	/**
	 * Puts the file into the folder under name. The stand-in sends it in one piece, so the
	 * listener and the flag the caller passes are not consulted.
	 */
	public LiveOperation b0(String folderId, String name, File file, OverwriteOption option, Object progressListener, Object flag)
			throws LiveOperationException {
		try {
			String path = folderId + "/files/" + URLEncoder.encode(name, "UTF-8") + "?overwrite="
					+ (option == OverwriteOption.Overwrite ? "true" : option == OverwriteOption.Rename ? "ChooseNewName" : "false");
			return call("PUT", path, "application/octet-stream", new FileInputStream(file));
		} catch (IOException e) {
			throw new LiveOperationException(e.getMessage(), e);
		}
	}
}
