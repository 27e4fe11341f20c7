package com.jalnetor.clouds.login;

/**
 * Resource ids of the cloud web login screen, filled in by the application at start-up.
 */
public class LoginResources {
	public static class ViewIds {
		public int containerId;
		public int progressBarId;
		public int webViewId;
	}

	public static class LayoutIds {
		public int cloudWebLogin;
	}

	public static final ViewIds viewIds = new ViewIds();
	public static final LayoutIds layoutIds = new LayoutIds();
}
