package com.elmelia;

/**
 * How a delete is done: the trash folder to move to, none to delete at once.
 */
public class DeleteOptions {
	public String trashPath;
}
