/*
 * Static shortcuts to the IDeleteService resolved from Ioc once, when the class loads, so that
 * binding must exist before first use.
 */
package com.elmelia;

import com.elmelia.dependency.Ioc;

import java.io.File;

public class DeleteUtils {
    private static IDeleteService _service = Ioc.get(IDeleteService.class);

    public static boolean remove(File file) {
        return _service.remove(file);
    }

    public static int removeByUri(String uri) {
        return _service.removeByUri(uri);
    }

    public static boolean deleteDirectory(File file) {
        return _service.deleteDirectory(file);
    }
}
