package com.jalnetor.filebrowser.entity.model;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.widget.ListView;

import com.jalnetor.filebrowser.adapter.CloudListAdapter;
import com.jalnetor.filebrowser.commons.FileBrowserUtils;
import com.jalnetor.filebrowser.entity.FileBrowserOptions;
import com.jalnetor.filebrowser.entity.PathClickableSpan;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import filebrowser.model.BrowserItem;
import filebrowser.model.FolderItem;

/**
 * The cloud folder the browser shows: opening, going up with the scroll position kept per folder,
 * and the path shown as links to each folder above.
 */
public class CloudEntityModel {
	private final FileBrowserOptions options;
	private final CloudListAdapter adapter;
	private final ListView listView;
	private final Map<String, Integer> selections = new HashMap<String, Integer>();
	private FolderItem current;

	public CloudEntityModel(BrowserSettings settings, CloudListAdapter adapter, ListView listView) {
		this.options = settings.options;
		this.adapter = adapter;
		this.listView = listView;
	}

	private static String keyOf(FolderItem folder) {
		return folder.id + "|" + folder.path;
	}

	/** The folder's children that pass the browser's filters, each pointing at the folder. */
	public List<BrowserItem> prepareChildren(FolderItem folder) {
		List<BrowserItem> shown = new ArrayList<BrowserItem>();
		for (BrowserItem item : folder.children) {
			if (FileBrowserUtils.matchesFilter(options, item instanceof FolderItem, item.getName())) {
				item.parent = folder;
				shown.add(item);
			}
		}
		return shown;
	}

	public void openFolder(FolderItem folder) {
		openFolder(folder, 0);
	}

	public void openFolder(FolderItem folder, int position) {
		if (current != null) {
			selections.put(keyOf(current), position);
		}
		adapter.refreshFolder(folder);
	}

	public void onFolderShown(FolderItem folder) {
		current = folder;
		Integer selection = selections.get(keyOf(folder));
		listView.setSelection(selection == null ? 0 : selection);
		if (options.pathView == null) {
			return;
		}
		List<FolderItem> chain = new ArrayList<FolderItem>();
		for (FolderItem f = folder; f != null; f = f.parent) {
			chain.add(0, f);
		}
		SpannableStringBuilder text = new SpannableStringBuilder();
		for (FolderItem f : chain) {
			int start = text.length();
			text.append(f.getName()).append('/');
			text.setSpan(new PathClickableSpan(f, this), start, text.length() - 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		options.pathView.setText(text);
	}

	public boolean goUp(FolderItem folder) {
		if (folder == null || folder.parent == null) {
			return false;
		}
		openFolder(folder.parent, listView.getFirstVisiblePosition());
		return true;
	}

	public void clear() {
		current = null;
		selections.clear();
		if (options.pathView != null) {
			options.pathView.setText("");
		}
	}
}
