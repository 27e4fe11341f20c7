/*
 * Callback that receives a loaded list of Attachment2 items.
 */
package com.elmelia;

import com.elmelia.models.Attachment2;

import java.util.List;

public interface ItemsListener {
	void onItemsLoaded(List<Attachment2> items);
}
