/*
 * Carries a redirect URL caught by RedirectWebViewClient into the activity's handleRedirect, run
 * in the background.
 */
package com.elmelia.oauth;

class RedirectRunnable implements Runnable {

	final RedirectWebViewClient client;
	final String url;

	RedirectRunnable(RedirectWebViewClient client, String url) {
		this.client = client;
		this.url = url;
	}

	@Override
	public void run() {
		client.activity.handleRedirect(client.service, url);
	}
}
