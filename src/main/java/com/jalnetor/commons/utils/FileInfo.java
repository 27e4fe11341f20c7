package com.jalnetor.commons.utils;

/**
 * What a URI's provider tells about the file behind it. name and fileName hold the same display
 * name, mimeType and contentType the same type; size is -1 when unknown.
 */
public class FileInfo {
	public String name;
	public String fileName;
	public String mimeType;
	public String contentType;
	public long size = -1;
}
