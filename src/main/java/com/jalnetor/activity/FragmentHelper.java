package com.jalnetor.activity;

/**
 * Per-fragment helper state a fragment hands to its parts (getFragmentHelper, getListHelper).
 */
public class FragmentHelper {
}
