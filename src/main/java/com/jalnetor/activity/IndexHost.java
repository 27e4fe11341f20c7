package com.jalnetor.activity;

/**
 * A screen whose search index can be cleaned up from its UI.
 */
public interface IndexHost extends ActivityHost {
}
