/*
 * Argument-free update callback that SpamIpClassifier fires when its pending IP queue is empty.
 */
package com.elmelia.spam;

public interface Notifier {
	void onUpdate();
}
