/*
 * Fixed names of the four files that make up one export, inside a directory or under a URI.
 */
package com.elmelia.importexport;

public interface ExportFileNames {

	String MAIN_FILE_NAME = "main.xml";
	String BLACK_WHITE_LISTS_FILE_NAME = "black-white-lists.xml";
	String TRAINING_DATA_FILE_NAME = "training-data.xml";
	String EMBEDDED_IMAGES_FILE_NAME = "embedded_images.zip";

}
