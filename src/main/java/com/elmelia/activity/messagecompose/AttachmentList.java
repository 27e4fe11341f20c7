/*
 * Holds the compose screen's attachments in insertion order and uses each item's enabled flag as
 * its selection state. Positions index the internal list, so get and setSelected throw on a
 * position outside 0 to size() - 1.
 */
package com.elmelia.activity.messagecompose;

import com.jalnetor.commons.utils.AndroidUtils;
import com.elmelia.models.Attachment2;

import java.util.ArrayList;
import java.util.List;

public class AttachmentList {
	private ArrayList<Attachment2> attachments = new ArrayList<Attachment2>();

	public void add(Attachment2 attachment) {
		attachments.add(attachment);
	}

	public Attachment2 get(int position) {
		return attachments.get(position);
	}

	public List<Attachment2> getAll() {
		return AndroidUtils.copyList(attachments);
	}

	public ArrayList<Attachment2> getSelected() {
		ArrayList<Attachment2> result = new ArrayList<Attachment2>();
		for (Attachment2 e : attachments) {
			if (e.enabled) {
				result.add(e);
			}
		}
		return result;
	}

	public ArrayList<Attachment2> getUnselected() {
		ArrayList<Attachment2> result = new ArrayList<Attachment2>();
		for (Attachment2 e : attachments) {
			if (!e.enabled) {
				result.add(e);
			}
		}
		return result;
	}

	/**
	 * Changes the stored Attachment2 object itself, so lists earlier returned by getSelected or
	 * getUnselected, which hold the same objects, see the new flag.
	 */
	public void setSelected(int position, boolean selected) {
		Attachment2 item = get(position);
		item.enabled = selected;
	}

	public int size() {
		return attachments.size();
	}
}
