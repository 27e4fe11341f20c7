package com.elmelia.cache;

public class VisibleUnreadCounter {
}
