/*
 * Callback receiving a message's UID together with its message number and size.
 */
package com.sun.mail.pop3;

public interface OnUidReady {

	void onReady(String uid, int msgNumber, int size);

}
