package com.elmelia;

import android.os.Bundle;

/**
 * The arguments of the message opened from a messages list, kept across a saved instance state.
 */
public class OpenMessageArgs {
	public String email;
	public String path;
	public String name;
	public String uid;
	public int msgno;
	public boolean messageKey;
	public int size;
	public boolean groupByThread;
	public int threadId = -1;
	public int threadSize;

	public void writeTo(Bundle out) {
		out.putString("OpenArgs.Email", email);
		out.putString("OpenArgs.Path", path);
		out.putString("OpenArgs.Name", name);
		out.putString("OpenArgs.Uid", uid);
		out.putInt("OpenArgs.MsgNo", msgno);
		out.putBoolean("OpenArgs.IsFlagged", messageKey);
		out.putInt("OpenArgs.Size", size);
		out.putBoolean("OpenArgs.GroupByThread", groupByThread);
		out.putInt("OpenArgs.ThreadId", threadId);
		out.putInt("OpenArgs.ThreadSize", threadSize);
	}

	/**
	 * Returns null when the bundle holds no saved arguments.
	 */
	public static OpenMessageArgs fromBundle(Bundle in) {
		if (in == null || !in.containsKey("OpenArgs.Uid")) {
			return null;
		}

		OpenMessageArgs a = new OpenMessageArgs();
		a.email = in.getString("OpenArgs.Email");
		a.path = in.getString("OpenArgs.Path");
		a.name = in.getString("OpenArgs.Name");
		a.uid = in.getString("OpenArgs.Uid");
		a.msgno = in.getInt("OpenArgs.MsgNo");
		a.messageKey = in.getBoolean("OpenArgs.IsFlagged");
		a.size = in.getInt("OpenArgs.Size");
		a.groupByThread = in.getBoolean("OpenArgs.GroupByThread");
		a.threadId = in.getInt("OpenArgs.ThreadId", -1);
		a.threadSize = in.getInt("OpenArgs.ThreadSize");
		return a;
	}
}
