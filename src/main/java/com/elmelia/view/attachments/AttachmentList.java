/*
 * Keeps the ordered attachment rows shown by the attachments UI. It broadcasts a list-level change
 * through the event bus whenever rows are appended or the whole list is replaced. Reads and
 * iteration go straight to the backing list.
 */
package com.elmelia.view.attachments;

import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.utils.AndroidUtils;
import com.elmelia.eventing.EventBus;

import java.util.Iterator;
import java.util.List;

public class AttachmentList implements Iterable<AttachmentItem> {

	private EventBus eventManager;
	private List<AttachmentItem> items = AndroidUtils.newArrayList();

	public AttachmentList(EventBus eventManager) {
		log("AttachmentsViewItemsList.ctor()");

		this.eventManager = eventManager;
	}

	private static void log(String message, Object... objects) {
		if (Track.isDisabled("Attachments")) { //$NON-NLS-1$
			return;
		}
		Track.me("Attachments", "[AttachmentsViewItemsList] " + message, objects); //$NON-NLS-1$ //$NON-NLS-2$
	}

	public void addItems(List<AttachmentItem> a) {
		log("AttachmentsViewItemsList.addAll() / { size = %s }", AndroidUtils.sizeOf(a));
		items.addAll(a);
		notifyChanged();
	}

	public AttachmentItem getItem(int position) {
		return items.get(position);
	}

	public List<AttachmentItem> getItems() {
		return items;
	}

	/**
	 * Public, so code that edits rows in place through getItems can announce the change; addItems
	 * and setItems call it themselves.
	 */
	public void notifyChanged() {
		log("fire OnAttachmentsListChanged.onChanged()");
		eventManager.get(AttachmentsChangeListener.class).onChanged();
	}

	/**
	 * Resets list of attachments, totally new list.
	 */
	public void setItems(List<AttachmentItem> items) {
		log("AttachmentsViewItemsList.set() / { size = %s }", AndroidUtils.sizeOf(items));
		// The caller's list becomes the backing list itself, so later edits the caller makes to it
		// show through here without any change event.
		this.items = items;
		notifyChanged();
	}

	@Override
	public Iterator<AttachmentItem> iterator() {
		return items.iterator();
	}

	public int size() {
		return items.size();
	}

}
