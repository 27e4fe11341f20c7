/*
 * A window of entries given by start and count, plus the entry list.
 */
package app.render;

import com.jalnetor.commons.utils.AndroidUtils;

import java.util.List;

public class RenderItems {
	public int start;
	public int count;
	public List<MailboxEntry> items = AndroidUtils.newArrayList();
}
