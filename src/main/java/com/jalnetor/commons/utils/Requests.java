package com.jalnetor.commons.utils;

import java.io.File;

import com.elmelia.IndexState;
import com.elmelia.Packet;
import com.elmelia.PacketType;

/**
 * Packets a message view sends to its account's reader.
 */
public class Requests {
	/**
	 * Asks for the message's content written to the given file.
	 */
	public static Packet downloadOriginal(String path, String uid, int msgno, File file) {
		Packet packet = new Packet(PacketType.Content);
		packet.path = path;
		packet.uid = uid;
		packet.msgno = msgno;
		packet.contentPathX = file.getPath();
		return packet;
	}

	/**
	 * Asks for the list index of the message with the given uid; the search starts at the
	 * estimated index.
	 */
	public static Packet findIndex(String uid, int estimatedIndex, String path, IndexState query,
			boolean groupByThread, int threadId) {
		Packet packet = new Packet(PacketType.GetMsgNumbersByUids);
		packet.path = path;
		packet.uid = uid;
		packet.uids = new String[] { uid };
		packet.index = estimatedIndex;
		return packet;
	}
}
