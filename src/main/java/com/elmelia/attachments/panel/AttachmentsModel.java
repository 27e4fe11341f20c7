package com.elmelia.attachments.panel;

import java.util.ArrayList;
import java.util.List;

import com.elmelia.models.Attachment2;

/**
 * The attachments a panel lists.
 */
public class AttachmentsModel {
	/**
	 * The shown parts; the panel is told when they change.
	 */
	public static class Data {
		private List<Attachment2> items = new ArrayList<Attachment2>();
		private Runnable onChanged;

		public List<Attachment2> getItems() {
			return items;
		}

		public void setItems(List<Attachment2> items) {
			this.items = items;
			if (onChanged != null) {
				onChanged.run();
			}
		}

		void setOnChanged(Runnable onChanged) {
			this.onChanged = onChanged;
		}
	}
}
