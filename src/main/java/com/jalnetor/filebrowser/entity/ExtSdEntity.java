package com.jalnetor.filebrowser.entity;

/**
 * Told, over the activity bus, the tree the user granted for the SD card, with the tag of the
 * request it answers.
 */
public interface ExtSdEntity {
	void setup(String path, Object tag);
}
