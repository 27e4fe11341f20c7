/*
 * Helpers over the numbered index files: they parse N from names like index-N.db to find the
 * highest N or a sorted list of all N. cleanStaleIndex prunes index entries whose uid is no longer
 * in OfflineMailboxMessageRepository.
 */
package com.elmelia.content;

import com.jalnetor.commons.dependency.DependencyLocator;
import com.jalnetor.commons.utils.AndroidUtils;
import com.elmelia.AppPaths;
import com.elmelia.poc.OfflineMailboxMessageRepository;

import java.io.File;
import java.util.Collections;
import java.util.List;
import java.util.Set;

public class IndexFiles {

    public static void cleanStaleIndex() {
        SearchIndex index = DependencyLocator.getInstance3(SearchIndex.class);
        Set<String> uids = DependencyLocator.getInstance3(OfflineMailboxMessageRepository.class).findAllIds();
        index.deleteNotInSet(uids);
    }

    /**
     * Returns -1 when the directory is missing or holds no parsable names. Example: index-1.db,
     * index-3.db and notes.txt give 3, since notes.txt fails to parse.
     */
    public static int findLastIndex(String path) {
        File dir = new File(path);
        if (!dir.exists()) {
            return -1;
        }

        File[] files = dir.listFiles();
        // listFiles returns null when the path is not a directory or cannot be read.
        if (files == null) {
            files = new File[0];
        }
        int last = -1;

        for (File file : files) {
            String name = file.getName();
            // A name that does not match the pattern passes through unchanged, so a file named
            // just 12 also parses as 12.
            String uid = name.replaceAll("index-(.*)\\.db", "$1");

            try {
                int value = Integer.parseInt(uid);
                if (value > last) {
                    last = value;
                }
            } catch (NumberFormatException e) {
                // not an index file
            }
        }

        return last;
    }

    /**
     * Sorted ascending, so callers such as SearchIndex visit index-1.db before index-2.db.
     */
    public static List<Integer> listIndexNumbers() {
        List<Integer> numbers = AndroidUtils.newArrayList();
        File[] files = new File(AppPaths.getIndexDirPath()).listFiles();
        if (files == null) {
            files = new File[0];
        }
        for (File f : files) {
            int n = parseIndexNumber(f);
            if (n == -1) {
                continue;
            }

            numbers.add(n);
        }

        Collections.sort(numbers);
        return numbers;
    }

    /**
     * Returns -1 for unparsable names, and listIndexNumbers treats -1 as not an index.
     */
    public static int parseIndexNumber(File f) {
        String name = f.getName();
        String uid = name.replaceAll("index-(.*)\\.db", "$1");
        try {
            return Integer.parseInt(uid);
        } catch (NumberFormatException e) {
        }

        return -1;
    }

}
