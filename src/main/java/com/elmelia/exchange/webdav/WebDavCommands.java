/*
 * Static helpers that build Exchange WebDAV requests (SEARCH, PROPFIND, batch PROPPATCH, MOVE and
 * DELETE, PUT, MKCOL, plain MOVE, DELETE and GET) and run them through WebDavClient. Request
 * bodies come either from named WebDavTemplates with {placeholder} substitution or from a
 * SearchQueryBuilder serialized into a DAV searchrequest/sql document. Most replies are parsed by
 * a MultiStatusHandler2. Callers either read handler.multiStatus after the call or pass a subclass
 * whose handleResponse consumes each response as it is parsed. The batch methods target the
 * account root URL and list their items as d:href elements. The class keeps no state between
 * calls.
 */
package com.elmelia.exchange.webdav;

import com.jalnetor.commons.utils.AndroidUtils;
import com.jalnetor.commons.xml.XmlUtils;
import com.jalnetor.pub.commons.utils.StringUtils;
import com.elmelia.exceptions.HttpStatusException;
import com.elmelia.exchange.templates.WebDavTemplates;
import com.elmelia.utils.AppUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.mail.MessagingException;
import javax.mail.internet.MimeMessage;

import my.apache.http.HttpEntity;
import my.apache.http.HttpException;
import my.apache.http.client.methods.HttpDelete;
import my.apache.http.client.methods.HttpEntityEnclosingRequestBase;
import my.apache.http.client.methods.HttpGet;
import my.apache.http.client.methods.HttpPut;
import my.apache.http.client.methods.HttpRequestBase;
import my.apache.http.entity.FileEntity;
import my.apache.http.entity.StringEntity;

import org.exjello.mail.TempFilesUtils;
import org.exjello.mail.methods.BatchDeleteMethod;
import org.exjello.mail.methods.BatchMoveMethod;
import org.exjello.mail.methods.BatchPropFindMethod;
import org.exjello.mail.methods.BatchPropPatchMethod;
import org.exjello.mail.methods.EnumAttsMethod;
import org.exjello.mail.methods.MkColMethod;
import org.exjello.mail.methods.MoveMethod;
import org.exjello.mail.methods.PropFindBody;
import org.exjello.mail.methods.PropFindMethod;
import org.exjello.mail.methods.SearchMethod;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

import app.dav.MessageProperties;
import app.dav.MultiStatus;
import app.dav.Response;

public class WebDavCommands {

	/**
	 * Passes a null range, so no Range header is sent and the whole replication set is requested.
	 */
	public static void getReplication(WebDavClient client, String folderUrl, String folderBlob,
			DefaultHandler handler) throws Exception {
		getReplicationInRange(client, folderUrl, folderBlob, handler, null);
	}

	/**
	 * folderBlob fills the {collblob} placeholder of the "replication" template. When handler is a
	 * MultiStatusHandler2, the collblob from the reply's repl element ends up in
	 * multiStatus.description.text.
	 */
	public static void getReplicationInRange(WebDavClient client, String folderUrl, String folderBlob,
			DefaultHandler handler, RowRange range) throws Exception {
		HashMap<String, String> vars = new HashMap<String, String>();
		vars.put("{collblob}", folderBlob);
		sendReplicationSearch(client, folderUrl, handler, range, "replication", vars);
	}

	private static void sendReplicationSearch(WebDavClient client, String url, DefaultHandler handler,
			RowRange range, String entityId, HashMap<String, String> vars) throws Exception {
		SearchMethod getMessages = new SearchMethod(url);
		getMessages.addHeader("Brief", "t");

		// addRangeHeader is reached only with a non-null range; for example RowRange(0, 49) yields
		// "rows=0-49".
		if (range != null) {
			addRangeHeader(getMessages, range);
		}

		getMessages.setEntity(WebDavTemplates.loadEntityWithVars(entityId, vars));
		WebDavHelper.setContentType(getMessages, "text/xml");

		client.executeParsed(getMessages, handler);
	}

	public static MessageProperties getWellKnownFolders(WebDavClient client) throws HttpException,
			HttpStatusException, IOException, SAXException {
		String url = UrlUtils.buildRootUrl(client.getAccount());
		PropFindMethod propfind = new PropFindMethod(url);
		propfind.addHeader("Brief", "t");
		propfind.setEntity(WebDavTemplates.loadEntity("get-well-known-folders"));
		WebDavHelper.setContentType(propfind, "text/xml");

		MultiStatusHandler2 handler = new MultiStatusHandler2();
		client.executeParsed(propfind, handler);
		// Expects at least one response; the properties of the first response's propstat are
		// returned.
		return handler.multiStatus.responses.get(0).propStat.getProperties();
	}

	/**
	 * Wraps each href unchanged, with no escaping, in a d:href element on its own line. For
	 * example {"/a", "/b"} gives "<d:href>/a</d:href>\n<d:href>/b</d:href>\n", and an empty input
	 * gives "".
	 */
	private static String toHrefXml(Iterable<String> hrefs) {
		StringBuilder sb = new StringBuilder();
		for (String href : hrefs) {
			sb.append(String.format("<d:href>%s</d:href>\n", href));
		}
		return sb.toString();
	}

	/**
	 * Same output as toHrefXml, but for an array.
	 */
	private static String toHrefArrayXml(String[] hrefs) {
		StringBuilder sb = new StringBuilder();
		for (String href : hrefs) {
			sb.append(String.format("<d:href>%s</d:href>\n", href));
		}
		return sb.toString();
	}

	/**
	 * Builds a where clause that ORs one equality test per value against REPL_UID. For example
	 * {"1", "2"} gives two quoted-property = '1' and = '2' terms joined by " OR ", and an empty
	 * array gives "".
	 */
	private static String buildMessageIdFilter(String[] messageIds) {
		StringBuilder sb = new StringBuilder();

		for (String messageId : messageIds) {
			// The builder is empty only before the first term, so OR appears only between terms.
			if (sb.length() != 0) {
				sb.append(" OR ");
			}

			sb.append(String.format("\"%s\" = '%s' \n", DavProperties.REPL_UID, messageId));
		}

		return sb.toString();
	}

	/**
	 * Sends one batch PROPPATCH to the account root for all hrefs. {is-read} becomes "1" or "0"
	 * through toFlag, and the parsed reply is not returned.
	 */
	public static void markAsRead(WebDavClient client, String[] hrefs, boolean isRead)
			throws HttpException, HttpStatusException, IOException, SAXException {
		String url = UrlUtils.buildRootUrl(client.getAccount());

		HttpEntityEnclosingRequestBase method = new BatchPropPatchMethod(url);

		HashMap<String, String> vars = new HashMap<String, String>();
		vars.put("{hrefs}", toHrefArrayXml(hrefs));
		vars.put("{is-read}", toFlag(isRead));

		method.setEntity(WebDavTemplates.loadEntityWithVars("mark-as-read", vars));
		WebDavHelper.setContentType(method, "text/xml");

		MultiStatusHandler2 handler = new MultiStatusHandler2();
		client.executeParsed(method, handler);
	}

	/**
	 * Returns the parsed multistatus so the caller can check the outcome for each href.
	 */
	public static MultiStatus moveMessages(WebDavClient client, String destinationUrl, String[] hrefs)
			throws HttpException, HttpStatusException, IOException, SAXException {
		String rootUrl = UrlUtils.buildRootUrl(client.getAccount());

		HttpEntityEnclosingRequestBase method = new BatchMoveMethod(rootUrl, destinationUrl);

		HashMap<String, String> vars = new HashMap<String, String>();
		vars.put("{hrefs}", toHrefArrayXml(hrefs));
		method.setEntity(WebDavTemplates.loadEntityWithVars("move-messages", vars));
		WebDavHelper.setContentType(method, "text/xml");

		MultiStatusHandler2 handler = new MultiStatusHandler2();
		client.executeParsed(method, handler);
		return handler.multiStatus;
	}

	public static void moveItem(WebDavClient client, String from, String to) throws HttpException, HttpStatusException,
			IOException, SAXException {
		MoveMethod method = new MoveMethod(from, to);
		MultiStatusHandler2 handler = new MultiStatusHandler2();
		client.executeParsed(method, handler);
	}

	/**
	 * Both from and toName are appended as segments of folderUrl, and the resulting destination
	 * URL is returned.
	 */
	public static String moveItemToFolder(WebDavClient client, String folderUrl, String from, String toName)
			throws HttpException, HttpStatusException, IOException, SAXException {
		String fromUrl = UrlUtils.appendSegment(folderUrl, from);
		String to = UrlUtils.appendSegment(folderUrl, toName);
		moveItem(client, fromUrl, to);
		return to;
	}

	/**
	 * Keeps everything up to and including the last slash and swaps the final segment; for example
	 * "/x/a.eml" with name "b" moves to "/x/" plus the encoded "b".
	 */
	public static void renameItem(WebDavClient client, String url, String name)
			throws HttpException, HttpStatusException, IOException, SAXException {
		String encodedName = UrlUtils.urlEncode(name);
		// With no slash in url, lastIndexOf gives -1, so the prefix is empty and the destination
		// is only the encoded name.
		String destination = url.substring(0, url.lastIndexOf("/") + 1) + encodedName;
		moveItem(client, url, destination);
	}

	/**
	 * Uploads first to learn the server-assigned URL, then moves that URL; if the move throws, the
	 * uploaded copy stays in the upload folder.
	 */
	public static void uploadAndMove(WebDavClient client, MimeMessage msg, String uploadFolderUrl, String destinationUrl)
			throws HttpException, HttpStatusException, IOException, SAXException, MessagingException {
		String url = uploadMessage(client, uploadFolderUrl, msg);
		moveItemTo(client, destinationUrl, url);
	}

	public static void moveItemTo(WebDavClient client, String destinationUrl, String url) throws HttpException,
			HttpStatusException, IOException, SAXException, MessagingException {
		MoveMethod method = new MoveMethod(url, destinationUrl);
		MultiStatusHandler2 handler2 = new MultiStatusHandler2();
		client.executeParsed(method, handler2);
	}

	private static void setSearchQuery(SearchMethod method, SearchQueryBuilder query) {
		method.setEntity(buildSearchEntity(query));
		WebDavHelper.setContentType(method, "text/xml");
	}

	/**
	 * Stores the message under a fresh UUID name inside folder and returns the value of the first
	 * Location header, so the reply must carry one.
	 */
	public static String uploadMessage(WebDavClient client, String folder, MimeMessage msg) throws HttpException,
			HttpStatusException, IOException, SAXException, MessagingException {
		String url = folder + "/" + AppUtils.newUuid();
		HttpEntityEnclosingRequestBase method = new HttpPut(url);

		TempMessageEntity temp = writeTempMessage(msg);
		// The finally block deletes the temp file whether the PUT succeeds or throws, and only
		// after the entity has been sent.
		try {
			method.setEntity(temp.entity);
			WebDavHelper.setContentType(method, "message/rfc822");

			return client.executeParsed(method, new MultiStatusHandler2()).getHeaders("Location")[0].getValue();
		} finally {
			temp.file.delete();
		}
	}

	private static void addSearchProperties(SearchQueryBuilder query, String[] properties) {
		for (String property : properties) {
			query.addSelect(property);
		}
	}

	private static void addPropFindProperties(PropFindBody propFindBody, String[] properties) {
		for (String property : properties) {
			propFindBody.a(property);
		}
	}

	/**
	 * Adds an inclusive row range such as "rows=10-19" for RowRange(10, 19).
	 */
	private static void addRangeHeader(HttpRequestBase getMessages, RowRange range) {
		if (range == null) {
			getMessages.addHeader("Range", String.format("rows=0-"));
		}

		getMessages.addHeader("Range", String.format("rows=%s-%s", range.start, range.end));
	}

	private static void addPropFindHrefs(PropFindBody propFindBody, String[] hrefs) {
		for (String href : hrefs) {
			propFindBody.b(href);
		}
	}

	private static String toFlag(boolean b) {
		if (b) {
			return "1";
		}
		return "0";
	}

	/**
	 * An empty or null parent puts the folder under the account URL built by UrlUtils; otherwise
	 * the folder name is appended to the parent. Returns the first Location header of the MKCOL
	 * reply.
	 */
	public static String createFolder(WebDavClient client, String parentUrl, String folderToCreate)
			throws HttpException, HttpStatusException, IOException, SAXException {
		String url;

		if (StringUtils.isNullOrEmpty(parentUrl)) {
			url = UrlUtils.buildItemUrl(client.getAccount(), folderToCreate);
		} else {
			url = UrlUtils.appendSegment(parentUrl, folderToCreate);
		}

		MkColMethod method = new MkColMethod(url);

		return client.executeParsed(method, new MultiStatusHandler2()).getHeaders("Location")[0].getValue();
	}

	/**
	 * If saveAsEml throws, the file is deleted before the exception propagates.
	 */
	private static TempMessageEntity writeTempMessage(MimeMessage msg) throws IOException, MessagingException {
		// deleteOnExit removes the file at JVM exit as a fallback if no explicit delete runs
		// first.
		TempMessageEntity temp = new TempMessageEntity();
		temp.file = TempFilesUtils.a();
		temp.file.deleteOnExit();
		boolean saved = false;
		try {
			AppUtils.saveAsEml(msg, temp.file.getPath());
			saved = true;
		} finally {
			if (!saved) {
				temp.file.delete();
			}
		}
		// The entity reads from the file, so the file has to outlive the request; uploadMessage
		// deletes it only after execution.
		temp.entity = new FileEntity(temp.file, "message/rfc822");
		return temp;
	}

	private static class TempMessageEntity {
		public HttpEntity entity;
		public File file;
	}

	/**
	 * Wraps serialization failures in RuntimeException so the callers need not declare them.
	 */
	private static HttpEntity toXmlEntity(Document d) {
		try {
			String xml = XmlUtils.toXmlString(d);
			HttpEntity entity = new StringEntity(xml, "utf-8");
			return entity;
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Produces a searchrequest root in the DAV: namespace whose sql child holds the text from
	 * query.build().
	 */
	private static HttpEntity buildSearchEntity(SearchQueryBuilder query) {
		try {
			Document d = XmlUtils.createDocument();
			Element searchrequest = d.createElementNS(DavNamespace.DAV_NAMESPACE, "searchrequest");
			Element sql = d.createElementNS(DavNamespace.DAV_NAMESPACE, "sql");
			searchrequest.appendChild(sql);
			d.appendChild(searchrequest);
			XmlUtils.appendText(d, sql, query.build());
			return toXmlEntity(d);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Same batch delete as deleteItems, but takes any Iterable of hrefs.
	 */
	public static void deleteHrefs(WebDavClient client, Iterable<String> hrefs) throws HttpException,
			HttpStatusException, IOException, SAXException {
		sendDelete(client, toHrefXml(hrefs));
	}

	/**
	 * hrefs is an already built XML fragment that fills {hrefs} in the "delete-messages" template,
	 * sent to the account root.
	 */
	private static void sendDelete(WebDavClient client, String hrefs) throws HttpException, HttpStatusException,
			IOException, SAXException {
		String url = UrlUtils.buildRootUrl(client.getAccount());

		HttpEntityEnclosingRequestBase method = new BatchDeleteMethod(url);

		HashMap<String, String> vars = new HashMap<String, String>();
		vars.put("{hrefs}", hrefs);

		method.setEntity(WebDavTemplates.loadEntityWithVars("delete-messages", vars));
		WebDavHelper.setContentType(method, "text/xml");

		MultiStatusHandler2 handler = new MultiStatusHandler2();
		client.executeParsed(method, handler);
	}

	public static void deleteItems(WebDavClient client, String[] hrefs) throws HttpException, HttpStatusException,
			IOException, SAXException {
		sendDelete(client, toHrefArrayXml(hrefs));
	}

	/**
	 * Plain HTTP DELETE of a single URL, with no body.
	 */
	public static void deleteResource(WebDavClient client, String url) throws HttpException, HttpStatusException,
			IOException, SAXException {
		HttpRequestBase method = new HttpDelete(url);

		MultiStatusHandler2 handler = new MultiStatusHandler2();
		client.executeParsed(method, handler);
	}

	/**
	 * Uses execute instead of executeParsed, so the body is returned unparsed and the caller must
	 * read it.
	 */
	public static HttpEntity getContent(WebDavClient client, String url) throws HttpException, HttpStatusException,
			IOException, SAXException {
		HttpGet method = new HttpGet(url);
		method.addHeader("Translate", "F");

		return client.execute(method).getEntity();
	}

	/**
	 * Returns every Response collected from the attachment enumeration of the item at url.
	 */
	public static ArrayList<Response> enumerateAttachments(WebDavClient client, String url) throws HttpException,
			HttpStatusException, IOException, SAXException {
		EnumAttsMethod method = new EnumAttsMethod(url);
		MultiStatusHandler2 handler = new MultiStatusHandler2();
		client.executeParsed(method, handler);
		return handler.multiStatus.responses;
	}

	/**
	 * Lists folders with a search sent to the account root, and results go only to the caller's
	 * handler.
	 */
	public static void listFolders(WebDavClient client, String parentFolderUrl, MultiStatusHandler2 handler)
			throws HttpException, HttpStatusException, IOException, SAXException {
		String url = UrlUtils.buildRootUrl(client.getAccount());

		HttpEntityEnclosingRequestBase method = new SearchMethod(url);

		HashMap<String, String> vars = new HashMap<String, String>();
		// A null or empty parent is replaced by "", so the template always receives a string.
		if (StringUtils.isNullOrEmpty(parentFolderUrl)) {
			vars.put("{parent-url}", "");
		} else {
			vars.put("{parent-url}", parentFolderUrl);
		}

		method.setEntity(WebDavTemplates.loadEntityWithVars("list-folders", vars));
		WebDavHelper.setContentType(method, "text/xml");

		client.executeParsed(method, handler);
	}

	/**
	 * Works in two steps. A depth-0 PROPFIND on the given URL reads the fifth "v" value under the
	 * 0x36D81102 property, and getMailboxItemId then finds the item whose entry id equals that
	 * value.
	 */
	public static String findEntryId(WebDavClient client, String entryId) throws HttpException, HttpStatusException,
			IOException, SAXException {
		PropFindMethod method = new PropFindMethod(entryId);
		method.setHeader("Depth", "0");
		method.setEntity(WebDavTemplates.loadEntity("get-additional-ren-entryids"));
		WebDavHelper.setContentType(method, "text/xml");

		// A one-element array lets the anonymous handler pass its result back, since captured
		// locals must be final.
		final String[] entryId2 = { null };

		client.executeParsed(method, new MultiStatusHandler2() {
			@Override
			public boolean handleResponse(Response response) {
				// getCurrent() is the response element that onElementEnd is closing. Fewer than
				// five "v" children make list.get(4) throw.
				XmlElement prop = getCurrent().child("propstat").child("prop");
				XmlElement x = prop.child("0x36D81102");
				List<XmlElement> list = x.childrenNamed("v");
				XmlElement p = list.get(4);
				entryId2[0] = p.value;
				// Returning true keeps the response out of multiStatus.responses.
				return true;
			}
		});

		return getMailboxItemId(client, entryId2[0]);
	}

	/**
	 * Runs a depth-1 PROPFIND at the account root and compares each child's entry id with entryId.
	 * The last match wins, and null is returned when none matches. No response is collected.
	 */
	public static String getMailboxItemId(WebDavClient client, final String entryId) throws HttpException,
			HttpStatusException, IOException, SAXException {
		String outlookUrl = UrlUtils.buildRootUrl(client.getAccount());

		PropFindMethod method = new PropFindMethod(outlookUrl);
		method.setHeader("Depth", "1");
		method.setEntity(WebDavTemplates.loadEntity("get-mailbox-items-entryId"));
		WebDavHelper.setContentType(method, "text/xml");

		final String[] url = { null };
		client.executeParsed(method, new MultiStatusHandler2() {
			@Override
			public boolean handleResponse(Response response) {
				if (response.propStat.properties.getEntryId().equals(entryId)) {
					url[0] = response.propStat.properties.getHref();
				}

				return true;
			}
		});

		return url[0];
	}

	/**
	 * Fetches one row of folderUrl ordered by creation date, newest first; for example position 3
	 * sends "rows=3-3".
	 */
	public static void getItemAt(WebDavClient client, String folderUrl, int position, String[] properties,
			MultiStatusHandler2 handler) throws HttpException, HttpStatusException, IOException, SAXException {
		SearchMethod message = new SearchMethod(folderUrl);
		message.addHeader("Brief", "t");

		message.addHeader("Range", String.format("rows=%s-%s", position, position));

		SearchQueryBuilder query = new SearchQueryBuilder();
		addSearchProperties(query, properties);
		query.orderByDesc(DavProperties.DAV_CREATION_DATE);
		setSearchQuery(message, query);

		client.executeParsed(message, handler);
	}

	/**
	 * Orders oldest first and skips collections and hidden items, unlike getItemAt, and requests
	 * the row before position; for example position 5 sends "rows=4-4".
	 */
	public static void getPreviousItem(WebDavClient client, String folderUrl, int position, String[] properties,
			MultiStatusHandler2 handler) throws HttpException, HttpStatusException, IOException, SAXException {
		int previousPosition = position - 1;

		SearchMethod message = new SearchMethod(folderUrl);
		message.addHeader("Brief", "t");
		message.addHeader("Range", String.format("rows=%s-%s", previousPosition, previousPosition));

		SearchQueryBuilder query = new SearchQueryBuilder();
		addSearchProperties(query, properties);
		query.orderByAsc(DavProperties.DAV_CREATION_DATE);
		query.whereRaw("\"DAV:iscollection\" = False AND \"DAV:ishidden\" = False");
		setSearchQuery(message, query);
		client.executeParsed(message, handler);
	}

	/**
	 * Single-item form of batchPropFind.
	 */
	public static void propFindItems(WebDavClient client, String itemUrl, String[] properties,
			MultiStatusHandler2 handler) throws HttpException, HttpStatusException, IOException, SAXException {
		String[] hrefs = { itemUrl };
		batchPropFind(client, hrefs, properties, handler);
	}

	/**
	 * Skips items with an empty message-id, so the result can be shorter than hrefs and is not
	 * aligned with it by index.
	 */
	public static List<String> getMessageIds(WebDavClient client, String[] hrefs) throws HttpException,
			HttpStatusException, IOException, SAXException {
		final List<String> list = AndroidUtils.newArrayList();

		MultiStatusHandler2 handler = new MultiStatusHandler2();

		batchPropFind(client, hrefs, AndroidUtils.arrayOf(DavProperties.MAIL_MESSAGE_ID), handler);

		for (Response response : handler.multiStatus.responses) {
			MessageProperties properties = response.propStat.properties;
			if (AndroidUtils.isEmptyString(properties.getMessageId())) {
				continue;
			}

			list.add(properties.getMessageId());
		}

		return list;
	}

	/**
	 * Searches all folders below the account root for subjects matching subject and returns only
	 * the hrefs. Every response is consumed by the handler, so none is collected.
	 */
	public static ArrayList<String> searchBySubject(WebDavClient client, String subject) throws Exception {

		String url = UrlUtils.buildRootUrl(client.getAccount());
		SearchMethod method = new SearchMethod(url);

		SearchQueryBuilder query = new SearchQueryBuilder().addSelect(DavProperties.DAV_HREF)
				.addDeepTraversal(url).whereLike(DavProperties.HTTPMAIL_SUBJECT, subject);

		setSearchQuery(method, query);

		final ArrayList<String> hrefs = new ArrayList<String>();
		client.executeParsed(method, new MultiStatusHandler2() {
			@Override
			public boolean handleResponse(Response response) {
				hrefs.add(response.href);
				return true;
			}
		});

		return hrefs;
	}

	/**
	 * The values in hrefs are compared with REPL_UID through buildMessageIdFilter, not with
	 * DAV:href.
	 */
	public static void searchWithFilter(WebDavClient client, String folderUrl, String[] hrefs, String[] properties,
			MultiStatusHandler2 handler) throws HttpException, HttpStatusException, IOException, SAXException {

		SearchMethod method = new SearchMethod(folderUrl);
		method.addHeader("Brief", "t");

		SearchQueryBuilder query = new SearchQueryBuilder();
		addSearchProperties(query, properties);

		query.whereRaw(buildMessageIdFilter(hrefs));

		setSearchQuery(method, query);
		client.executeParsed(method, handler);
	}

	/**
	 * Runs one batch PROPFIND at the account root. Depth 0 limits it to the listed items, and the
	 * body gets the hrefs before the property names.
	 */
	public static void batchPropFind(WebDavClient client, String[] hrefs, String[] properties,
			MultiStatusHandler2 handler) throws HttpException, HttpStatusException, IOException, SAXException {
		String rootUrl = UrlUtils.buildRootUrl(client.getAccount());

		BatchPropFindMethod method = new BatchPropFindMethod(rootUrl);
		method.setHeader("Depth", "0");
		method.addHeader("Brief", "t");

		PropFindBody propFindBody = new PropFindBody();
		addPropFindHrefs(propFindBody, hrefs);
		addPropFindProperties(propFindBody, properties);
		method.a(propFindBody);

		client.executeParsed(method, handler);
	}

	/**
	 * Returns the visible count from the first response of the "count-messages" search, or 0 when
	 * the reply has no responses.
	 */
	public static int countMessages(WebDavClient client, String folderUrl) throws HttpException,
			HttpStatusException, IOException, SAXException {

		SearchMethod count = new SearchMethod(folderUrl);
		count.addHeader("Brief", "t");
		count.setEntity(WebDavTemplates.loadEntity("count-messages"));
		WebDavHelper.setContentType(count, "text/xml");

		MultiStatusHandler2 handler = new MultiStatusHandler2();
		client.executeParsed(count, handler);

		if (handler.multiStatus.responses.size() == 0) {
			return 0;
		}

		return handler.multiStatus.responses.get(0).propStat.getProperties().getVisibleCount();
	}

}
