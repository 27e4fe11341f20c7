// Stand-in for the spelling service that SpellCheckClient posts to (www.google.com/tbproxy/spell; no longer served): a small HTTP server on this machine that marks each word of the request's text missing from the word list of the asked language (<lang>.txt in its folder, one word a line; words/ beside this file holds en.txt), with the list's nearest words as suggestions. The app reaches it through SpellCheckClient.baseAddress.
package com.google.standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;

public class SpellService {
	private static final Pattern WORD = Pattern.compile("[\\p{L}\\p{Nd}]+(?:'\\p{L}+)*");
	private static final int MAX_DISTANCE = 2;
	private static final int MAX_SUGGESTIONS = 5;

	private final File words;
	private HttpServer server;

	/** words: the folder holding a list for each language, named <lang>.txt. */
	public SpellService(File words) {
		this.words = words;
	}

	public String start() throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/tbproxy/spell", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				try {
					check(exchange);
				} catch (Exception e) {
					send(exchange, 400, "<?xml version=\"1.0\" encoding=\"UTF-8\"?><spellresult error=\"1\"/>");
				}
			}
		});
		server.start();
		return getBaseAddress();
	}

	/** What SpellCheckClient.baseAddress is set to. */
	public String getBaseAddress() {
		return "http://127.0.0.1:" + server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	private void check(HttpExchange exchange) throws Exception {
		Matcher lang = Pattern.compile("(?:^|&)lang=([\\w-]+)").matcher(String.valueOf(exchange.getRequestURI().getQuery()));
		File list = new File(words, (lang.find() ? lang.group(1) : "en") + ".txt");
		if (!list.isFile()) {
			send(exchange, 400, "<?xml version=\"1.0\" encoding=\"UTF-8\"?><spellresult error=\"1\"/>");
			return;
		}
		List<String> known = new ArrayList<String>();
		for (String line : Files.readAllLines(list.toPath(), StandardCharsets.UTF_8)) {
			if (line.trim().length() > 0) {
				known.add(line.trim().toLowerCase(Locale.ROOT));
			}
		}
		Element request = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(exchange.getRequestBody()).getDocumentElement();
		String text = request.getElementsByTagName("text").item(0).getTextContent();
		boolean ignoreDigits = "1".equals(request.getAttribute("ignoredigits"));
		boolean ignoreAllCaps = "1".equals(request.getAttribute("ignoreallcaps"));
		boolean ignoreDups = "1".equals(request.getAttribute("ignoredups"));

		StringBuilder reply = new StringBuilder();
		List<String> marked = new ArrayList<String>();
		for (Matcher m = WORD.matcher(text); m.find();) {
			String word = m.group();
			String lower = word.toLowerCase(Locale.ROOT);
			if (known.contains(lower) || (ignoreDigits && word.matches(".*\\d.*"))
					|| (ignoreAllCaps && word.length() > 1 && word.equals(word.toUpperCase(Locale.ROOT)))
					|| (ignoreDups && marked.contains(lower))) {
				continue;
			}
			marked.add(lower);
			List<String> suggestions = suggest(known, lower, Character.isUpperCase(word.charAt(0)));
			reply.append("<c o=\"").append(m.start()).append("\" l=\"").append(word.length()).append("\" s=\"")
					.append(suggestions.size()).append("\">").append(escape(String.join("\t", suggestions))).append("</c>");
		}
		send(exchange, 200, "<?xml version=\"1.0\" encoding=\"UTF-8\"?><spellresult error=\"0\" clipped=\"0\" charschecked=\""
				+ text.length() + "\">" + reply + "</spellresult>");
	}

	/** The known words at most MAX_DISTANCE edits away, nearest first. */
	private static List<String> suggest(List<String> known, String word, boolean capitalized) {
		List<String> r = new ArrayList<String>();
		for (int d = 1; d <= MAX_DISTANCE; d++) {
			for (String k : known) {
				if (r.size() < MAX_SUGGESTIONS && distance(k, word) == d) {
					r.add(capitalized ? k.substring(0, 1).toUpperCase(Locale.ROOT) + k.substring(1) : k);
				}
			}
		}
		return r;
	}

	private static int distance(String a, String b) {
		int[] d = new int[b.length() + 1];
		for (int j = 0; j <= b.length(); j++) {
			d[j] = j;
		}
		for (int i = 1; i <= a.length(); i++) {
			int diagonal = d[0];
			d[0] = i;
			for (int j = 1; j <= b.length(); j++) {
				int above = d[j];
				d[j] = Math.min(Math.min(d[j] + 1, d[j - 1] + 1), diagonal + (a.charAt(i - 1) == b.charAt(j - 1) ? 0 : 1));
				diagonal = above;
			}
		}
		return d[b.length()];
	}

	private static String escape(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	private static void send(HttpExchange exchange, int status, String xml) throws IOException {
		byte[] bytes = xml.getBytes("UTF-8");
		exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=UTF-8");
		exchange.sendResponseHeaders(status, bytes.length);
		OutputStream out = exchange.getResponseBody();
		out.write(bytes);
		out.close();
	}
}
