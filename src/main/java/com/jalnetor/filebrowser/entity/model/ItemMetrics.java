package com.jalnetor.filebrowser.entity.model;

import com.jalnetor.filebrowser.commons.FileBrowserUtils;
import com.jalnetor.filebrowser.operations.OperationFactory;

import java.util.ArrayList;
import java.util.List;

/**
 * The width of a row's operations column, measured once from the operation names and measured
 * again after reset.
 */
public class ItemMetrics {
	private int submenuWidth = -1;

	public int getSubmenuWidth() {
		if (submenuWidth == -1) {
			List<String> titles = new ArrayList<String>();
			for (int type = OperationFactory.RENAME; type <= OperationFactory.REFRESH; type++) {
				titles.add(OperationFactory.getTitleForType(type));
			}
			submenuWidth = FileBrowserUtils.measureItemSize(titles).x;
		}
		return submenuWidth;
	}

	public void reset() {
		submenuWidth = -1;
	}
}
