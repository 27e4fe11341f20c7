/*
 * Builds one log line describing a channel packet and passes it to Track under the "Channel"
 * category, and does nothing when that category is disabled. The detail depends on the packet: a
 * null packet logs only the prefix and email, and a packet with an exception logs its message and
 * class and also hands the exception itself to Track. Certain packet types add their session id,
 * path and folder count, folder name, or message counts.
 */
package com.elmelia.channels;

import com.elmelia.Packet;
import com.elmelia.PacketType;
import com.elmelia.diag.Track;

public class ChannelsTrackUtils {
	public static void track(String prefix, String email, Packet packet) {
		// Checked first so that no string formatting happens while channel tracking is off.
		if (!Track.isEnabled("Channel")) {
			return;
		}

		String message;
		if (packet == null) {
			message = String.format("%s %s, type = %s", prefix, email, null);
		} else if (packet.exception != null) {
			message = String.format("%s %s, type = %s, exception = %s (%s)", prefix, email, packet.type, packet.exception.getMessage(),
					packet.exception.getClass().getName());
			Track.it(packet.exception);
		} else {
			if (packet.type == PacketType.Session || packet.type == PacketType.Refresh) {
				message = String.format("%s %s, type = %s, sessionId = %s", prefix, email, packet.type, packet.sessionId);
			} else if (packet.type == PacketType.GetFolders) {
				// A null folder array is logged as count 0 instead of failing.
				message = String.format("%s %s, type = %s, path = %s, count = %s", prefix, email, packet.type, packet.path, packet.folders != null ? packet.folders.length
						: 0);
			} else if (packet.type == PacketType.CreateFolder || packet.type == PacketType.DeleteFolder || packet.type == PacketType.RenameFolder) {
				message = String.format("%s %s, type = %s, path = %s, name = %s", prefix, email, packet.type, packet.path, packet.name);
			} else if (packet.type == PacketType.OpenFolder) {
				message = String.format("%s %s, type = %s, messagesCount = %s, messagesVersionId = %s", prefix, email, packet.type, packet.messagesCount,
						packet.messagesVersionId);
			} else {
				message = String.format("%s %s, type = %s", prefix, email, packet.type);
			}
		}

		Track.it(message, "Channel");
	}
}
