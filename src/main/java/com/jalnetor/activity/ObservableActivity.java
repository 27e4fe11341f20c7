package com.jalnetor.activity;

/**
 * An activity whose window visibility and lifecycle others follow (MyActivity).
 */
public interface ObservableActivity extends ActivityHost {
}
