package com.elmelia.cache;

public class ConversationEntry {
}
