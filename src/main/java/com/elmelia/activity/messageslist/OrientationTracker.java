package com.elmelia.activity.messageslist;

// The first commit's com.elmelia.OrientationTracker under the name MessagesHostActivity uses.
public class OrientationTracker extends com.elmelia.OrientationTracker {
}
