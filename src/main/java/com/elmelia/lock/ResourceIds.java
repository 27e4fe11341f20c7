/*
 * Holds groups of layout, view and string resource ids in public static instances; the int fields
 * stay zero until code assigns them.
 */
package com.elmelia.lock;

public class ResourceIds {

	public static class LayoutIds {
		public int layoutId;
	}

	public static class ViewIds {
		public int passwordId;
		public int password2Id;
		public int warningId;
	}

	public static class StringIds {
		public int stringId;
	}

	public static LayoutIds layouts = new LayoutIds();
	public static ViewIds views = new ViewIds();
	public static StringIds strings = new StringIds();
}
