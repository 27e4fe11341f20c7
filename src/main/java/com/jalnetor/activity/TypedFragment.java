package com.jalnetor.activity;

/**
 * MyFragment bound to one activity type, for fragments declared without type arguments.
 */
public class TypedFragment<TActivity extends MyActivity> extends MyFragment<TActivity> {
}
