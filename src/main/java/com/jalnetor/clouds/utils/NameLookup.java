/*
 * Finds items in a browser listing by name. Each query goes through AndroidUtils.findFirstEqual,
 * with one shared converter that supplies each item's lower-cased name as its key.
 */
package com.jalnetor.clouds.utils;

import com.jalnetor.commons.utils.AndroidUtils;
import com.elmelia.Converter;
import filebrowser.model.BrowserItem;
import filebrowser.model.FileItem;
import filebrowser.model.FolderItem;

import java.util.List;

public class NameLookup {
	// @formatter:off
	private static Converter<BrowserItem, String> nameKey = new Converter<BrowserItem, String>() {
		@Override
		public String get(BrowserItem source) {
			String name = source.getName();
			return name == null ? null : name.toLowerCase();
		}
	};

	public static BrowserItem findByNameExact(List<BrowserItem> items, String name) {
		return AndroidUtils.findFirstEqual(items, name, nameKey);
	}

	/**
	 * Lowers the query to match the lower-cased keys, so "Docs" finds "docs". Only the first name
	 * match is used: if that item is a file, the result is null.
	 */
	public static FolderItem findFolderByNameIgnoreCase(List<BrowserItem> items, String name) {
		name = name != null ? name.toLowerCase() : name;
		BrowserItem item = AndroidUtils.findFirstEqual(items, name, nameKey);
		return (item instanceof FolderItem) ? (FolderItem) item : null;
	}

	/**
	 * Works like the folder lookup: if the first item with a matching name is a folder, the result
	 * is null.
	 */
	public static FileItem findFileByNameIgnoreCase(List<BrowserItem> items, String name) {
		name = name != null ? name.toLowerCase() : name;
		BrowserItem item = AndroidUtils.findFirstEqual(items, name, nameKey);
		return (item instanceof FileItem) ? (FileItem) item : null;
	}
}
