package com.jalnetor.commons.utils;

import android.database.Cursor;

public interface CursorCallback {
	void handle(Cursor cursor);
}
