/*
 * Logs SQL text to the Sql track channel when the static enabled flag is set. showCallerInfo adds
 * the class and method of the caller element that StackTraces finds from SqlTrace, QueryBuilder
 * and the table type. showStack adds a formatted list of caller elements, with a limit of 15
 * passed along.
 */
package com.elmelia;

import com.jalnetor.commons.diagnostic.StackTraces;
import com.jalnetor.commons.diagnostic.Track;
import com.elmelia.database.QueryBuilder;

public class SqlTrace {
    public static boolean enabled;
    public static boolean traceExtra;
    public static boolean showCallerInfo;
    public static boolean showStack;

    public static void trace(String sql, Class<?> tableType) {
        if (!enabled)
            return;
        Track.it(sql, "Sql");
        if (showCallerInfo) {
            StackTraceElement element = StackTraces.findCallerElement(SqlTrace.class, QueryBuilder.class, tableType);
            Track.it(String.format("    '-> %s.%s", element.getClassName(), element.getMethodName()), "Sql");
        }
        if (showStack) {
            Track.it(StackTraces.formatStackTrace(StackTraces.findCallerElements(15, StackTraces.class, SqlTrace.class, QueryBuilder.class, tableType)), "Sql");
        }
    }
}
