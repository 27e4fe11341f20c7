/*
 * Wraps a map from property names to raw string values and exposes typed getters over it. Every
 * getter reads through getValue, so a name with no entry reads as null. The private helpers turn
 * that null into false, 0 or a null Integer. getVisibleCount parses the value directly. Folder
 * links such as inbox, drafts and deleted items share the same map as message fields such as
 * subject, uid and attachment data. No getter here modifies the map.
 */
package app.dav;

import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.utils.DateUtils;
import com.jalnetor.pub.commons.utils.StringUtils;

import java.text.ParseException;
import java.util.Date;
import java.util.HashMap;

public class MessageProperties {
	/**
	 * Keys are the property names spelled as the getters use them; a missing key and a key mapped
	 * to null both make getValue return null.
	 */
	public HashMap<String, String> properties = new HashMap();

	/**
	 * Only the exact text "1" counts as true; null, "0", "true" or any other text gives false.
	 */
	private boolean readFlag(String name) {
		String text = getValue(name);
		return "1".equals(text);
	}

	/**
	 * An absent value gives 0, but text that is not a decimal int makes Integer.parseInt throw
	 * NumberFormatException.
	 */
	private int readInt(String name) {
		String text = getValue(name);

		if (text == null) {
			return 0;
		}
		return Integer.parseInt(text);
	}

	/**
	 * Like readInt, except absence is reported as null so callers can tell a missing value from 0.
	 */
	private Integer readOptionalInt(String name) {
		String text = getValue(name);

		if (text == null) {
			return null;
		}
		return Integer.valueOf(Integer.parseInt(text));
	}

	public Integer getPriority() {
		return readOptionalInt("priority");
	}

	public boolean isRead() {
		return readFlag("read");
	}

	public String getReferences() {
		return getValue("references");
	}

	public String getReplyToUid() {
		return getValue("repl-uid");
	}

	public String getResourceTag() {
		return getValue("resourcetag");
	}

	public String getSendMessageUrl() {
		return getValue("sendmsg");
	}

	public String getSubject() {
		return getValue("subject");
	}

	public String getTextDescription() {
		return getValue("textdescription");
	}

	public String getTo() {
		return getValue("to");
	}

	public String getUid() {
		return getValue("uid");
	}

	/**
	 * There is no null check, so a missing value makes Integer.parseInt throw instead of giving 0.
	 */
	public int getVisibleCount() {
		return Integer.parseInt(getValue("visiblecount"));
	}

	public String getAttachmentExtension() {
		return getValue("x3703001f");
	}

	/**
	 * Tries three names in turn and moves on while the value is null or empty; attachmentfilename
	 * "" with cn "a.txt" gives "a.txt". If all three are empty, the last value read is returned,
	 * which may be "" or null.
	 */
	public String getAttachmentName() {
		String name1 = getValue("attachmentfilename");

		if (StringUtils.isNullOrEmpty(name1)) {
			name1 = getValue("cn");
		}
		if (StringUtils.isNullOrEmpty(name1)) {
			name1 = getValue("x3704001f");
		}
		return name1;
	}

	/**
	 * Goes through readInt, so a missing value gives Integer 0, not null.
	 */
	public Integer getAttachMethod() {
		return Integer.valueOf(readInt("x37050003"));
	}

	public String getAttachMimeTag() {
		return getValue("x370e001f");
	}

	public Integer getAttachSize() {
		return Integer.valueOf(readInt("x0e200003"));
	}

	public String getContentId() {
		return getValue("x3712001f");
	}

	/**
	 * The text is parsed with DateUtils.DateTimeTZ and then shifted by utcToLocalTime. A parse
	 * failure is reported through Track.it and gives null, as does a missing value.
	 */
	public Date getCreationDate() {
		String creationDateText = getValue("creationdate");

		if (creationDateText != null) {
			try {
				Date creationDate = DateUtils.utcToLocalTime(DateUtils.DateTimeTZ.parse(creationDateText));

				return creationDate;
			} catch (ParseException e) {
				Track.it(e);
				return null;
			}
		}
		return null;
	}

	public String getDeletedItemsUrl() {
		return getValue("deleteditems");
	}

	public String getDisplayName() {
		return getValue("displayname");
	}

	/**
	 * The program's root folder, which is the Inbox (as WebDavStore's rootFolder).
	 */
	public String getRootFolderUrl() {
		// Reads the same "inbox" entry as getInboxUrl, so both getters return the same value.
		return getInboxUrl();
	}

	public String getDraftsUrl() {
		return getValue("drafts");
	}

	public String getEntryId() {
		return getValue("0x0FFF0102");
	}

	/**
	 * Single access point to the map for every getter in this class.
	 */
	public String getValue(String name) {
		return this.properties.get(name);
	}

	public int getContentLength() {
		return readInt("getcontentlength");
	}

	public String getContentType() {
		return getValue("getcontenttype");
	}

	public boolean hasSubFolders() {
		return readFlag("hassubs");
	}

	public String getHref() {
		return getValue("href");
	}

	public String getHtmlDescription() {
		return getValue("htmldescription");
	}

	public String getInReplyTo() {
		return getValue("in-reply-to");
	}

	public String getInboxUrl() {
		return getValue("inbox");
	}

	public String getMessageId() {
		return getValue("message-id");
	}

	public boolean hasNoSubFolders() {
		return readFlag("nosubs");
	}

	public String getMessageClass() {
		return getValue("outlookmessageclass");
	}

	public String getPermanentUrl() {
		return getValue("permanenturl");
	}
}
