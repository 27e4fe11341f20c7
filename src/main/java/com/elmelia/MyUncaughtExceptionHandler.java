/*
 * For any uncaught exception, writes a crash report tagged with the app version name. It then
 * passes the exception to the default handler that was installed when this object was created.
 */
package com.elmelia;

import com.elmelia.diag.Track;

public class MyUncaughtExceptionHandler implements Thread.UncaughtExceptionHandler {
    private Version _version = new Version();

    /**
     * Captured at construction, so this object must be created before it is installed as the
     * default handler, or it would capture itself.
     */
    private Thread.UncaughtExceptionHandler _defaultHandler = Thread.getDefaultUncaughtExceptionHandler();

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        try {
            CrashReport.write(thread, ex, _version.versionName);
        } catch (Exception x) {
            // A failure while writing the report is only tracked, so the default handler below
            // still runs.
            Track.it(x);
        }

        _defaultHandler.uncaughtException(thread, ex);
    }
}
