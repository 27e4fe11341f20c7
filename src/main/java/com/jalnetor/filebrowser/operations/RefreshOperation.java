/*
 * Reloads the adapter's listing as soon as it is bound, ignoring the target and activity and
 * opening no dialog.
 */
package com.jalnetor.filebrowser.operations;

import com.jalnetor.activity.MyActivity;
import com.jalnetor.filebrowser.adapter.AbstractFileBrowserAdapter;

public class RefreshOperation extends Operation {

	public RefreshOperation(AbstractFileBrowserAdapter adapter) {
		super(adapter);
	}

	@Override
	public void bind(Object target, MyActivity activity) {
		getAdapter().refresh();
	}
}
