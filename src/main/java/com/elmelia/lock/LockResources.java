package com.elmelia.lock;

/**
 * Resource ids of the unlock dialog, filled in by the application at start-up.
 */
public class LockResources {
	public static class Layouts {
		public int unlockDialog;
	}

	public static class ViewIds {
		public int showPasswordId;
		public int passwordId;
		public int warningId;
	}

	public static class Drawables {
		public int lockIcon;
	}

	public static final Layouts layouts = new Layouts();
	public static final ViewIds views = new ViewIds();
	public static final Drawables drawables = new Drawables();
}
