/*
 * Support routines for Exchange access over WebDAV: a pooled client with an https scheme, a
 * priority mapping, a PROPFIND body setter, and conversion of fetched properties into
 * WebDavMessage objects. saveMessage chains account lookup, client sync, folder discovery and the
 * upload, and reports every failure as MessagingException.
 */
package com.elmelia.exchange.webdav;

import exchange.auth.AccountSettings;
import exchange.auth.AccountSettingsFactory;

import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.ssl.TlsSocketFactory;
import com.elmelia.MailMessage;
import com.elmelia.utils.AppUtils;

import app.dav.MessageProperties;
import app.dav.Response;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.List;

import javax.mail.MessagingException;

import my.apache.http.client.methods.HttpEntityEnclosingRequestBase;
import my.apache.http.client.methods.HttpRequestBase;
import my.apache.http.conn.scheme.Scheme;
import my.apache.http.conn.scheme.SchemeRegistry;
import my.apache.http.entity.StringEntity;
import my.apache.http.impl.client.DefaultHttpClient;
import my.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;

import org.exjello.mail.methods.PropFindBody;

public class WebDavHelper {

	public static DefaultHttpClient createHttpClient() {
		ThreadSafeClientConnManager manager = new ThreadSafeClientConnManager();
		// The pool holds at most four connections in total; the https scheme is registered after
		// the client is built, which still takes effect because the client uses this same manager.
		manager.setMaxTotal(4);

		DefaultHttpClient client = new DefaultHttpClient(manager);

		SchemeRegistry registry = manager.getSchemeRegistry();
		Scheme scheme = new Scheme("https", new TlsSocketFactory(), 443);
		registry.register(scheme);

		return client;
	}

	public static int toHttpmailPriority(Integer x) {
		// 1 maps to 1, 0 and null to 2, -1 to 3; any other value is logged under "Warning" and
		// also gets 2.
		if (x == null) {
			return 2;
		}
		if (x == 1) {
			return 1;
		}
		if (x == 0) {
			return 2;
		}
		if (x == -1) {
			return 3;
		}
		Track.me("Warning", "Unexpected httpmail priority value: %s", x);
		return 2;
	}

	private static void copyMessage(MailMessage mailMessage, WebDavClient client, String folderIn, String folderOut) throws MessagingException {
		try {
			WebDavCommands.uploadAndMove(client, mailMessage.mime, folderIn, folderOut);
		} catch (Exception x) {
			throw new MessagingException(null, x);
		}
	}

	public static void saveMessage(String email, MailMessage message) throws MessagingException {
		try {
			// Settings come from the incoming server of the provider settings for this address;
			// sync() runs before the folder lookup, and the message goes in through the drafts URL
			// with the send-message URL as the target.
			AccountSettings actServer = AccountSettingsFactory.create(email, AppUtils.getProviderSettings2(email).incoming);

			WebDavClient client = new WebDavClient(actServer);
			client.sync();

			MessageProperties folders = WebDavCommands.getWellKnownFolders(client);
			String folderIn = folders.getDraftsUrl();
			String folderOut = folders.getSendMessageUrl();
			copyMessage(message, client, folderIn, folderOut);
		} catch (Exception x) {
			// A MessagingException from copyMessage passes through unchanged; anything else is
			// wrapped, so callers handle one exception type.
			if (x instanceof MessagingException) {
				throw (MessagingException) x;
			}
			throw new MessagingException(null, x);
		}
	}

	public static void setPropFindEntity(HttpEntityEnclosingRequestBase r, PropFindBody body) throws UnsupportedEncodingException {
		String xml = body.toString();

		// The XML is sent as a UTF-8 entity, and Content-Type is set explicitly to text/xml.
		StringEntity se = new StringEntity(xml, "utf-8");
		r.setEntity(se);
		setContentType(r, "text/xml");
	}

	public static void setContentType(HttpRequestBase r, String contentType) {
		r.setHeader("Content-Type", contentType);
	}

	public static WebDavMessage buildMessage(String href, MessageProperties x) throws MessagingException {

		WebDavMessage message = new WebDavMessage();
		message.href = href;

		HashMap<String, String> h = x.properties;
		// Each property becomes a header of the same name and value.
		for (String k : h.keySet()) {
			String v = h.get(k);
			message.setHeader(k, v);
		}

		return message;
	}

	public static WebDavMessage buildMessageWithParts(String href, MessageProperties x, List<Response> parts) throws MessagingException {
		WebDavMessage dm = WebDavHelper.buildMessage(href, x);
		// A null parts list leaves responses as buildMessage left it.
		if (parts != null) {
			dm.responses = parts;
		}
		return dm;
	}
}
