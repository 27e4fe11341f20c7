// Stand-in for the Dropbox service (API v2 and its OAuth page; not reachable here): a small HTTP server on this machine keeping the files in a local folder. It signs in only the test user a test or the run has set; the app reaches it through HttpClientHelper.baseAddress.
package com.dropbox.standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DropboxService {
	private static final String TOKEN = "standin-token";

	private final File root;
	private HttpServer server;
	private volatile String testUser;

	public DropboxService(File root) {
		this.root = root;
		root.mkdirs();
	}

	/** The user the OAuth page signs in; null (the default) refuses every sign-in. */
	public void setTestUser(String user) {
		testUser = user;
	}

	/** The token a signed-in test user gets. */
	public static String getToken() {
		return TOKEN;
	}

	public String start() throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				try {
					dispatch(exchange);
				} catch (JSONException e) {
					send(exchange, 400, "{\"error_summary\":\"bad_request/\"}");
				}
			}
		});
		server.start();
		return getBaseAddress();
	}

	/** What HttpClientHelper.baseAddress is set to. */
	public String getBaseAddress() {
		return "http://127.0.0.1:" + server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	private void dispatch(HttpExchange exchange) throws IOException, JSONException {
		String path = exchange.getRequestURI().getPath();
		if (path.startsWith("/www.dropbox.com/oauth2/authorize")) {
			authorize(exchange);
			return;
		}
		if (!("Bearer " + TOKEN).equals(exchange.getRequestHeaders().getFirst("Authorization")) || testUser == null) {
			send(exchange, 401, "{\"error_summary\":\"invalid_access_token/\",\"error\":{\".tag\":\"invalid_access_token\"}}");
			return;
		}
		String call = path.substring(path.indexOf("/2/files/") + "/2/files/".length());
		byte[] body = readAll(exchange.getRequestBody());
		String arg = exchange.getRequestHeaders().getFirst("Dropbox-API-Arg");
		JSONObject params = new JSONObject(arg != null ? arg : body.length == 0 ? "{}" : new String(body, "UTF-8"));
		File target = toFile(params.optString("path"));
		if (call.equals("list_folder")) {
			File[] children = target.listFiles();
			if (children == null) {
				sendError(exchange, "path/not_found/");
				return;
			}
			JSONArray entries = new JSONArray();
			for (File child : children) {
				entries.put(metadata(child));
			}
			send(exchange, 200, new JSONObject().put("entries", entries).put("has_more", false).put("cursor", "").toString());
		} else if (call.equals("download")) {
			if (!target.isFile()) {
				sendError(exchange, "path/not_found/");
				return;
			}
			exchange.sendResponseHeaders(200, target.length());
			OutputStream out = exchange.getResponseBody();
			out.write(readAll(new FileInputStream(target)));
			out.close();
		} else if (call.equals("upload")) {
			OutputStream out = new FileOutputStream(target);
			out.write(body);
			out.close();
			send(exchange, 200, metadata(target).toString());
		} else if (call.equals("create_folder_v2")) {
			if (target.getName().matches(".*[\\\\:*?\"<>|].*")) {
				sendError(exchange, "create_folder: path did not match pattern");
			} else if (target.exists()) {
				sendError(exchange, "path/conflict/folder/");
			} else if (!target.mkdir()) {
				sendError(exchange, "path/not_found/");
			} else {
				send(exchange, 200, new JSONObject().put("metadata", metadata(target)).toString());
			}
		} else if (call.equals("delete_v2")) {
			if (!target.exists()) {
				sendError(exchange, "path_lookup/not_found/");
				return;
			}
			JSONObject metadata = metadata(target);
			delete(target);
			send(exchange, 200, new JSONObject().put("metadata", metadata).toString());
		} else {
			send(exchange, 404, "{\"error_summary\":\"unknown_call/\"}");
		}
	}

	/** Sends the browser back with a token for the test user, or with access_denied. */
	private void authorize(HttpExchange exchange) throws IOException {
		String redirect = null;
		String query = exchange.getRequestURI().getRawQuery();
		for (String pair : (query == null ? "" : query).split("&")) {
			if (pair.startsWith("redirect_uri=")) {
				redirect = URLDecoder.decode(pair.substring("redirect_uri=".length()), "UTF-8");
			}
		}
		String fragment = testUser == null ? "error=access_denied" : "access_token=" + TOKEN + "&token_type=bearer&account_id="
				+ URLEncoder.encode(testUser, "UTF-8");
		exchange.getResponseHeaders().set("Location", redirect + "#" + fragment);
		exchange.sendResponseHeaders(302, -1);
		exchange.close();
	}

	/** Dropbox paths are case-insensitive and start at the folder's root; "" is the root. */
	private File toFile(String path) {
		File f = root;
		for (String part : path.split("/")) {
			if (part.length() == 0) {
				continue;
			}
			File match = new File(f, part);
			String[] names = f.list();
			if (names != null) {
				for (String name : names) {
					if (name.equalsIgnoreCase(part)) {
						match = new File(f, name);
					}
				}
			}
			f = match;
		}
		return f;
	}

	private JSONObject metadata(File f) throws JSONException {
		String relative = URI.create(root.toURI().relativize(f.toURI()).toString()).getPath();
		if (relative.endsWith("/")) {
			relative = relative.substring(0, relative.length() - 1);
		}
		JSONObject json = new JSONObject();
		json.put(".tag", f.isDirectory() ? "folder" : "file");
		json.put("name", f.getName());
		json.put("path_lower", ("/" + relative).toLowerCase(Locale.US));
		json.put("path_display", "/" + relative);
		json.put("id", "id:/" + relative);
		if (f.isFile()) {
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
			format.setTimeZone(TimeZone.getTimeZone("UTC"));
			json.put("client_modified", format.format(new Date(f.lastModified())));
			json.put("size", f.length());
		}
		return json;
	}

	private static void delete(File f) {
		File[] children = f.listFiles();
		if (children != null) {
			for (File child : children) {
				delete(child);
			}
		}
		f.delete();
	}

	private static void sendError(HttpExchange exchange, String summary) throws IOException {
		send(exchange, 409, "{\"error_summary\":\"" + summary + "\"}");
	}

	private static void send(HttpExchange exchange, int status, String json) throws IOException {
		byte[] bytes = json.getBytes("UTF-8");
		exchange.getResponseHeaders().set("Content-Type", "application/json");
		exchange.sendResponseHeaders(status, bytes.length);
		OutputStream out = exchange.getResponseBody();
		out.write(bytes);
		out.close();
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
}
