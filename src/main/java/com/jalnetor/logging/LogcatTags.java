/*
 * Holds one process-wide tag list, empty until setTags replaces it with a list built from the
 * given strings.
 */
package com.jalnetor.logging;

import com.jalnetor.commons.utils.AppUtils;

import java.util.Collections;
import java.util.List;

public class LogcatTags {
    private static List<String> tags = Collections.emptyList();

    public static List<String> getTags() {
        return tags;
    }

    public static void setTags(String... strArr) {
        tags = AppUtils.listOf(strArr);
    }
}
