/*
 * Process-wide PrintStream that is null until some code assigns it.
 */
package app.log;

import java.io.PrintStream;

public class LogStream {
    public static PrintStream stream = null;
}
