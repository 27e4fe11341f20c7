// Stand-in for the program's backend that KnownUrls names (app-backend.example; not to be had): a small HTTP server on this machine taking the form posts of HttpRemoteApi and WebProtocol. /survey/submit and /bugs/submit keep each report (its version and report fields) for the run to read; /settings/find answers, for the posted domain, the providers of the providers file it is given (the format of res/xml/providers.xml; providers.xml beside this file is a sample), an empty list when none matches. The app reaches it through KnownUrls.baseAddress.
package com.elmelia.standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.StringWriter;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class BackendService {
	/** One posted report: the form's version and report fields. */
	public static class Report {
		public final String version;
		public final String report;

		Report(String version, String report) {
			this.version = version;
			this.report = report;
		}
	}

	private final File providers;
	private final List<Report> surveys = Collections.synchronizedList(new ArrayList<Report>());
	private final List<Report> bugReports = Collections.synchronizedList(new ArrayList<Report>());
	private HttpServer server;

	/** providers: a providers file in the format of res/xml/providers.xml, or null to know none. */
	public BackendService(File providers) {
		this.providers = providers;
	}

	public String start() throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/survey/submit", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				keep(exchange, surveys);
			}
		});
		server.createContext("/bugs/submit", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				keep(exchange, bugReports);
			}
		});
		server.createContext("/settings/find", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				try {
					send(exchange, 200, find(readForm(exchange).get("domain")));
				} catch (Exception e) {
					send(exchange, 500, "");
				}
			}
		});
		server.start();
		return getBaseAddress();
	}

	/** What KnownUrls.baseAddress is set to. */
	public String getBaseAddress() {
		return "http://127.0.0.1:" + server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	/** The surveys posted so far, oldest first. */
	public List<Report> getSurveys() {
		return new ArrayList<Report>(surveys);
	}

	/** The bug reports posted so far, oldest first. */
	public List<Report> getBugReports() {
		return new ArrayList<Report>(bugReports);
	}

	private static void keep(HttpExchange exchange, List<Report> reports) throws IOException {
		Map<String, String> form = readForm(exchange);
		reports.add(new Report(form.get("version"), form.get("report")));
		send(exchange, 200, "");
	}

	/**
	 * The providers whose pattern is the domain or its start (the client's rule: "example.com"
	 * also matches "example.com.au"), in a providers document.
	 */
	private String find(String domain) throws Exception {
		Document answer = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
		Element root = answer.createElement("providers");
		answer.appendChild(root);
		if (providers != null && domain != null) {
			String asked = domain.toLowerCase(Locale.ROOT);
			NodeList list = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(providers).getElementsByTagName("provider");
			for (int i = 0; i < list.getLength(); i++) {
				NodeList patterns = ((Element) list.item(i)).getElementsByTagName("pattern");
				for (int j = 0; j < patterns.getLength(); j++) {
					String pattern = ((Element) patterns.item(j)).getAttribute("value").toLowerCase(Locale.ROOT);
					if (asked.equals(pattern) || asked.startsWith(pattern + ".")) {
						root.appendChild(answer.importNode(list.item(i), true));
						break;
					}
				}
			}
		}
		StringWriter out = new StringWriter();
		Transformer transformer = TransformerFactory.newInstance().newTransformer();
		transformer.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
		transformer.transform(new DOMSource(answer), new StreamResult(out));
		return out.toString();
	}

	/** The posted form, decoded in the charset its Content-Type names (ISO-8859-1 when none). */
	private static Map<String, String> readForm(HttpExchange exchange) throws IOException {
		Matcher charset = Pattern.compile("charset=([\\w-]+)").matcher(String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type")));
		String encoding = charset.find() ? charset.group(1) : "ISO-8859-1";
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		for (int n; (n = exchange.getRequestBody().read(buffer)) > 0;) {
			body.write(buffer, 0, n);
		}
		Map<String, String> form = new HashMap<String, String>();
		for (String pair : new String(body.toByteArray(), StandardCharsets.US_ASCII).split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				form.put(URLDecoder.decode(pair.substring(0, eq), encoding), URLDecoder.decode(pair.substring(eq + 1), encoding));
			}
		}
		return form;
	}

	private static void send(HttpExchange exchange, int status, String xml) throws IOException {
		byte[] bytes = xml.getBytes("UTF-8");
		exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=UTF-8");
		exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
		OutputStream out = exchange.getResponseBody();
		out.write(bytes);
		out.close();
	}
}
