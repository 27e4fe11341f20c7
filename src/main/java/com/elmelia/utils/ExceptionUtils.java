/*
 * Classifies exceptions from mail operations and turns stack traces into strings.
 */
package com.elmelia.utils;

import com.elmelia.exceptions.MessageHasMovedException;
import com.elmelia.exceptions.ObjectIsGoneException;
import com.elmelia.exceptions.SessionIsGoneException;
import com.elmelia.exceptions.TaskCancelledException;

import java.io.PrintWriter;
import java.io.StringWriter;

import javax.mail.AuthenticationFailedException;
import javax.mail.FolderClosedException;
import javax.mail.MessagingException;
import javax.mail.StoreClosedException;

public class ExceptionUtils {
	public static String printStackTrace(Throwable e) {
		StringWriter w = new StringWriter();
		e.printStackTrace(new PrintWriter(w));
		return w.toString();
	}

	/**
	 * Expected failures return false: closed-store errors and the session-gone, object-gone,
	 * cancelled and moved exceptions. Anything else is unexpected.
	 */
	public static boolean isUnexepctedFromGetMessage(Exception ex) {
		if (isClosedStoreException(ex)) {
			return false;
		}

		if (ex instanceof SessionIsGoneException) {
			return false;
		}

        if (ex instanceof ObjectIsGoneException) {
            return false;
        }

        if (ex instanceof TaskCancelledException) {
            return false;
        }

		if (ex instanceof MessageHasMovedException) {
			return false;
		}

		return true;
	}

	/**
	 * Any MessagingException counts, which also covers folder-closed, store-closed and
	 * authentication failures, and so does every IllegalStateException. SessionControllerWithState
	 * therefore refreshes and retries on all of these.
	 */
	public static boolean isClosedStoreException(Exception ex) {
		if (ex instanceof IllegalStateException) {
			// note that some IllegalStateException might not be related with
			// closed store, we just assume here
			// they are all.
			return true;
		}
		if (ex instanceof FolderClosedException) {
			return true;
		}
		if (ex instanceof StoreClosedException) {
			return true;
		}
		if (ex instanceof AuthenticationFailedException) {
			return true;
		}
		if (ex instanceof MessagingException) {
			return true;
		}
		
		return false;
	}
}
