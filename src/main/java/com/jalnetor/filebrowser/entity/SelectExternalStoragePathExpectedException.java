package com.jalnetor.filebrowser.entity;

/**
 * The path lies on an external storage whose document tree the user has not chosen yet. Unchecked:
 * callers that only declare IOException pass it on.
 */
public class SelectExternalStoragePathExpectedException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public final String path;

	public SelectExternalStoragePathExpectedException(String path) {
		super(path);
		this.path = path;
	}
}
