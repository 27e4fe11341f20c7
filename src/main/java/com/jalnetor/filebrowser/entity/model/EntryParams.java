package com.jalnetor.filebrowser.entity.model;

import android.net.Uri;

/**
 * The parts of a cloud file uri: the uri of its parameters, the item's path and id, and the
 * name of a file inside it when one is asked for.
 */
public class EntryParams {
	public Uri uri;
	public String path;
	public String id;
	public String filename;
}
