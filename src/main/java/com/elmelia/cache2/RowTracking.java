package com.elmelia.cache2;

public class RowTracking {
}
