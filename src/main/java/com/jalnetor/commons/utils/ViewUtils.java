package com.jalnetor.commons.utils;

/**
 * The AndroidUtils view helpers under the name the settings screens use.
 */
public class ViewUtils extends CollectionUtils {
}
