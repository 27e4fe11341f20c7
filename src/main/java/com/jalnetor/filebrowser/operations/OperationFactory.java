/*
 * Maps integer action codes to Operation instances and back, and to their localized titles and
 * descriptions. The codes 0 to 4 double as indexes into the lazily built string-id arrays, so the
 * array order must match the constants.
 */
package com.jalnetor.filebrowser.operations;

import com.jalnetor.clouds.BaseCloud;
import com.jalnetor.commonslibrary.R;
import com.jalnetor.filebrowser.adapter.AbstractFileBrowserAdapter;
import com.jalnetor.filebrowser.utils.ResourceUtils;

public class OperationFactory {

	public static final int RENAME = 0;
	public static final int REMOVE = 1;
	public static final int INFORMATION = 2;
	public static final int CREATE_FOLDER = 3;
	public static final int REFRESH = 4;

	private static int[] titleIds;
	private static int[] textIds;

	/**
	 * Every operation except InformationOperation gets the adapter. An unknown code throws
	 * IllegalArgumentException with the code as its message.
	 */
	private static Operation createOperation(int action, AbstractFileBrowserAdapter adapter) {
		switch (action) {
		case RENAME:
			return new RenameOperation(adapter);
		case REMOVE:
			return new RemoveOperation(adapter);
		case INFORMATION:
			return new InformationOperation();
		case CREATE_FOLDER:
			return new CreateFolderOperation(adapter);
		case REFRESH:
			return new RefreshOperation(adapter);
		}

		throw new IllegalArgumentException(Integer.toString(action));
	}

	public static Operation createForAction(int action, AbstractFileBrowserAdapter adapter) {
		// -1 stands for no action and yields null; any other value goes to createOperation.
		if (action == -1)
			return null;
		return createOperation(action, adapter);
	}

	/**
	 * Reverses createOperation by instanceof, so a subclass of one of these classes maps to its
	 * parent's code. Anything else, including null, throws with the class name or an empty
	 * message.
	 */
	private static int typeOf(Operation operation) {

		if (operation instanceof RenameOperation)
			return RENAME;
		if (operation instanceof RemoveOperation)
			return REMOVE;
		if (operation instanceof InformationOperation)
			return INFORMATION;
		if (operation instanceof CreateFolderOperation)
			return CREATE_FOLDER;
		if (operation instanceof RefreshOperation)
			return REFRESH;

		throw new RuntimeException(operation == null ? "" : operation.getClass().getSimpleName());
	}

	public static String getTitle(Operation operation) {
		if (operation == null)
			return null;
		// Example: a RemoveOperation gives type 1, so titleIds[1], the remove title string, is
		// returned.
		return getTitleForType(typeOf(operation));
	}

	public static String getTitleForType(int type) {

		// Built on first use; a type outside 0 to 4 throws ArrayIndexOutOfBoundsException at the
		// lookup below.
		if (titleIds == null)
			titleIds = new int[] { R.string.fbrowse_oper_rename, R.string.fbrowse_oper_remove,
					R.string.fbrowse_oper_information, R.string.fbrowse_oper_create_folder, R.string.fbrowse_oper_refresh };

		return ResourceUtils.getString(titleIds[type]);
	}

	public static String getDescription(Operation operation) {
		if (operation == null)
			return null;
		return getDescriptionForType(typeOf(operation));
	}

	public static String getDescriptionForType(int type) {

		// REFRESH's slot holds 0 rather than a description string id.
		if (textIds == null)
			textIds = new int[] { R.string.fbrowse_oper_rename_text, R.string.fbrowse_oper_remove_text,
					R.string.fbrowse_oper_information_text, R.string.fbrowse_oper_create_folder_text, 0 };

		return ResourceUtils.getString(textIds[type]);
	}

	// Local files allow rename, remove and information; a cloud only allows remove.
	public static int[] getAllowedTypes(BaseCloud cloud) {
		// A new array is built on each call. CREATE_FOLDER and REFRESH appear in neither list.
		if (cloud == null)
			return new int[] { RENAME, REMOVE, INFORMATION };

		return new int[] { REMOVE };
	}
}
