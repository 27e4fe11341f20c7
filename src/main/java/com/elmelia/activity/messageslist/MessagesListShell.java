package com.elmelia.activity.messageslist;

public final class MessagesListShell {
}
