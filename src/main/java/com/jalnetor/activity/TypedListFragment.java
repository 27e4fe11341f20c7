package com.jalnetor.activity;

/**
 * MyListFragment bound to one activity type.
 */
public class TypedListFragment<TActivity extends MyActivity> extends MyListFragment<TActivity> {
	public TActivity getMdActivity() {
		return getMyActivity();
	}
}
