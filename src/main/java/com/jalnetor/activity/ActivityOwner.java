package com.jalnetor.activity;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Something that may own an AppCompat activity (null when it has none).
 */
public interface ActivityOwner<T> {
	AppCompatActivity getAppCompatActivity();
}
