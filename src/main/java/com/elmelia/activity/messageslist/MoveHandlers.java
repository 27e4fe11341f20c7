/*
 * Groups the three move actions that MoveHandlerCache builds for one folder over a shared
 * MessageActions model.
 */
package com.elmelia.activity.messageslist;

import com.elmelia.move.ArchiveMoveAction;
import com.elmelia.move.MoveMessagesAction;
import com.elmelia.move.SpamMoveAction;

public class MoveHandlers {
	public MoveMessagesAction copyHandler;
	public ArchiveMoveAction moveHandler;
	public SpamMoveAction deleteHandler;
}
