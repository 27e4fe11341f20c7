package com.elmelia.poc;

import java.util.List;

/**
 * New mail of a folder: how many messages are new and the first few of them.
 */
public class NewMailInfo {
	public static class Summary {
		public int count;
		public List<Item> items;
	}

	public static class Item {
		public int id;
		public String uid;
		public String email;
		public String path;
		public String folderName;
		public String from;
		public String subject;
	}
}
