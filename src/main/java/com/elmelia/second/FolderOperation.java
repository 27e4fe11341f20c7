/*
 * Action on one folder, given by account email and path, that may throw MessagingException or
 * ObjectIsGoneException.
 */
package com.elmelia.second;

import com.elmelia.exceptions.ObjectIsGoneException;

import javax.mail.MessagingException;

public interface FolderOperation {
	void handle(String email, String path) throws MessagingException, ObjectIsGoneException;
}
