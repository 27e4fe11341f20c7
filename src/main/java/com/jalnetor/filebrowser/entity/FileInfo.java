package com.jalnetor.filebrowser.entity;

/**
 * What a cloud file uri tells about its file: the name, the mime type (null when not given) and
 * the length (-1 when not given).
 */
public class FileInfo {
	public String name;
	public String mimeType;
	public long length;
}
