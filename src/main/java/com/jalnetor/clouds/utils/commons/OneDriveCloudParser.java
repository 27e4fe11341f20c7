package com.jalnetor.clouds.utils.commons;

/**
 * The older form of a stored OneDrive account: token and cookies separated by "|", since the
 * cookies themselves are joined by commas.
 */
public class OneDriveCloudParser extends DefaultCloudParser {

	public OneDriveCloudParser() {
		super("|");
	}
}
