/*
 * Keeps a process-wide set of draft ids currently open for editing, guarded by the class lock.
 * DraftsUploader.findUploadableIds calls isEditing to skip those drafts, so each startEditing
 * needs a matching stopEditing.
 */
package com.elmelia.drafts;

import com.jalnetor.commons.utils.AndroidUtils;

import java.util.Set;

public class DraftEditing {

	private static Set<Integer> editingIds = AndroidUtils.newHashSet();

	public static synchronized void startEditing(Integer id) {
		DraftsTrace.trace("[drafts editing] add(%s)", id);
		editingIds.add(id);
	}

	public static synchronized boolean isEditing(Integer id) {
		boolean b = editingIds.contains(id);
		DraftsTrace.trace("[drafts editing] contains(%s) = %s", id, b);
		return b;
	}

	public static synchronized void stopEditing(Integer id) {
		DraftsTrace.trace("[drafts editing] remove(%s)", id);
		editingIds.remove(id);
	}
}
