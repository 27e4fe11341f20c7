package com.elmelia;

import java.io.File;

/**
 * A detached signature part saved to a file of its own.
 */
public class SignatureFile {
	public File file;
	public String contentType;

	public SignatureFile(File file, String contentType) {
		this.file = file;
		this.contentType = contentType;
	}
}
