/*
 * Holds the last failure per attachment database id in a static map under the class lock;
 * DraftsUploader.loadAttachments writes it when copying an attachment fails.
 */
package com.elmelia.drafts;

import com.jalnetor.commons.utils.AndroidUtils;
import com.elmelia.errors.ErrorContext;

import java.util.Map;

public class DraftErrorMap {

	private static Map<Integer, ErrorContext> errors = AndroidUtils.newHashMap();

	public static synchronized void putError(Integer id, ErrorContext errorContext) {
		errors.put(id, errorContext);
	}

	public static synchronized ErrorContext getError(Integer id) {
		return errors.get(id);
	}
}
