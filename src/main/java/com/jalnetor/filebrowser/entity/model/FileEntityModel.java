package com.jalnetor.filebrowser.entity.model;

import com.jalnetor.filebrowser.commons.FileBrowserUtils;
import com.jalnetor.filebrowser.entity.FileBrowserOptions;
import com.jalnetor.filebrowser.preference.BrowserPreference;
import com.jalnetor.filebrowser.utils.FileBrowserDefaults;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import observers.BrowserListener;

/**
 * The local folder the browser shows: it starts at the asked folder, else the last one, else the
 * device storage; it remembers the scroll position of each folder entered.
 */
public class FileEntityModel {
	private final FileBrowserOptions options;
	private final BrowserListener listener;
	private final Map<String, Integer> selections = new HashMap<String, Integer>();
	private File root;
	private File current;

	public FileEntityModel(BrowserSettings settings, BrowserListener listener) {
		this.options = settings.options;
		this.listener = listener;
		root = FileBrowserDefaults.getInternalMemory();
		String start = options.startFolder;
		if (start == null) {
			start = BrowserPreference.getInstance().getLastPath();
		}
		current = start == null ? root : new File(start);
		if (!current.isDirectory()) {
			current = root;
		}
	}

	public File getCurrentDir() {
		return current;
	}

	public String getFolderName() {
		return current.getName();
	}

	public boolean isRoot() {
		return current.equals(root) || current.getParentFile() == null;
	}

	/** The folder's entries that pass the browser's filters; an unreadable folder is empty. */
	public File[] listFiles() {
		File[] all = current.listFiles();
		if (all == null) {
			return new File[0];
		}
		List<File> shown = new ArrayList<File>();
		for (File f : all) {
			if (FileBrowserUtils.matchesFilter(options, f.isDirectory(), f.getName())) {
				shown.add(f);
			}
		}
		return shown.toArray(new File[shown.size()]);
	}

	public int getSelection() {
		Integer selection = selections.get(current.getPath());
		return selection == null ? 0 : selection;
	}

	/** Keeps the position in the folder being left, then enters dir at its top. */
	public void enter(File dir, int selection) {
		selections.put(current.getPath(), selection);
		current = dir;
		selections.remove(dir.getPath());
		showPath();
	}

	public void goUp() {
		current = current.getParentFile();
		showPath();
	}

	public void setRoot(File root) {
		this.root = root;
		this.current = root;
		selections.clear();
		showPath();
	}

	public void start() {
		showPath();
	}

	private void showPath() {
		if (options.pathView != null) {
			options.pathView.setText(current.getPath());
		}
	}
}
