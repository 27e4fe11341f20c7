package com.elmelia.view.attachments;

import com.jalnetor.commons.utils.AndroidUtils;

/**
 * Progress of an open or a save. selected is set once the attachment is committed.
 */
public class OpenPosition {
	public long position;
	public boolean selected;

	public OpenPosition() {

	}

	/**
	 * @return Percent value or index of progressbar division of 'max' size.
	 */
	public int toIndex(int max) {
		return AndroidUtils.computePercent(selected, position, max);
	}

	public OpenPosition(long position) {
		this.position = position;
	}

	public OpenPosition(boolean selected) {
		this.selected = selected;
	}
}
