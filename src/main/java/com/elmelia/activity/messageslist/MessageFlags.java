/*
 * A plain data holder for one message row. It carries header fields, state flags, folder, size,
 * thread count, spam verdict, search highlight, preview and tag, plus any load error and its
 * context. Recipients start as AppUtils.emptyList() rather than null, and the other reference
 * fields start as null.
 */
package com.elmelia.activity.messageslist;

import com.jalnetor.commons.utils.AppUtils;
import com.elmelia.errors.ErrorContext;
import com.elmelia.index.HighlightedText;
import com.elmelia.spam.SpamVerdict;

import java.util.Date;
import java.util.List;

public class MessageFlags {
	public String subject;
	public String from;
	public String to;
	public List<RecipientInfo> recipients = AppUtils.emptyList();
	public Date date;
	public String messageId;

	public boolean seen;
	public boolean answered;
	public boolean forwarded;
	public boolean deleted;
	public boolean flagged;
	public boolean draft;
	public boolean spam;
	public boolean local;

	public String folderName;

	public int size;

	public Exception error;

	public HighlightedText index;

	public int threadCount;

	public SpamVerdict spamInfo;

	public ErrorContext errorType;

	public Date sentDate;
	public Date receivedDate;

	public String preview;
	public String tag;
	public boolean starred;
	public boolean selected;
}
