package com.jalnetor.commons;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * Walks every file under dir, depth first, giving the files the filter accepts (a null filter
 * accepts all). Folders are descended into but not returned.
 */
public class FileIterator implements Iterator<File> {
	private final FileFilter filter;
	private final Deque<File> pending = new ArrayDeque<File>();
	private File next;

	public FileIterator(File dir, FileFilter filter) {
		this.filter = filter;
		addChildren(dir);
		advance();
	}

	private void addChildren(File dir) {
		File[] children = dir.listFiles();
		if (children == null) {
			return;
		}
		for (int i = children.length - 1; i >= 0; i--) {
			pending.push(children[i]);
		}
	}

	private void advance() {
		next = null;
		while (!pending.isEmpty()) {
			File file = pending.pop();
			if (file.isDirectory()) {
				addChildren(file);
			} else if (filter == null || filter.accept(file)) {
				next = file;
				return;
			}
		}
	}

	@Override
	public boolean hasNext() {
		return next != null;
	}

	@Override
	public File next() {
		if (next == null) {
			throw new NoSuchElementException();
		}
		File result = next;
		advance();
		return result;
	}
}
