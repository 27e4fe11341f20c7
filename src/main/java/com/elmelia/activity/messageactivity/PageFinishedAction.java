/*
 * Deletes the temporary print file named by the client's URI when invoked.
 */
package com.elmelia.activity.messageactivity;

class PageFinishedAction implements Runnable {

	final PrintWebViewClient client;

	PageFinishedAction(PrintWebViewClient client) {
		this.client = client;
	}

	@Override
	public void run() {
		client.helper.deleteFile(client.uri);
	}
}
