/*
 * Holds per-compose mutable state: a copy task registry, a body mode that starts as None, and a
 * folder.
 */
package com.elmelia.activity.messagecompose;

import com.elmelia.BodyMode;
import com.elmelia.models.MessageFolder;

public class ComposeState2 {
	public CopyTaskRegistry spanState = new CopyTaskRegistry();
	public BodyMode mode = BodyMode.None;
	public MessageFolder account;
}
