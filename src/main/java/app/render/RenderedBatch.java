/*
 * One batch of results: its start and count, a three-string header, and the rendered entries and
 * account references. Both lists start empty.
 */
package app.render;

import app.mailbox.MailboxRef;
import app.mailbox.StringTriple;

import com.jalnetor.commons.utils.AndroidUtils;

import java.util.List;

public class RenderedBatch {

	public int batchStart;
	public int batchCount;

	public StringTriple header;
	public List<MailboxEntry> entries = AndroidUtils.newArrayList();
	public List<MailboxRef> accounts = AndroidUtils.newArrayList();
}
