/*
 * Holds a fixed set of process-wide Stopwatch instances as public static fields, each created once
 * when the class loads, so any code can reach the same timers without passing them around. The
 * fields are not final, so a caller can replace one, and every later user of that field then sees
 * the new instance. Nothing in this class starts, stops or reads them.
 */
package com.elmelia.activity.messageslist;

import com.jalnetor.commons.diagnostics.Stopwatch;

public class MessageListDiagnostics {
    /**
     * The lettered timers carry no meaning of their own here; what each one measures is decided
     * only by the code that uses it.
     */
    public static Stopwatch diagnosticA = new Stopwatch();
    public static Stopwatch diagnosticB = new Stopwatch();
    public static Stopwatch diagnosticC = new Stopwatch();
    public static Stopwatch diagnosticD = new Stopwatch();
    public static Stopwatch diagnosticE = new Stopwatch();
    public static Stopwatch diagnosticF = new Stopwatch();
    public static Stopwatch diagnosticG = new Stopwatch();
    public static Stopwatch diagnosticH = new Stopwatch();
    public static Stopwatch diagnosticI = new Stopwatch();
    public static Stopwatch diagnosticJ = new Stopwatch();
    public static Stopwatch diagnosticK = new Stopwatch();
    public static Stopwatch diagnosticL = new Stopwatch();
    public static Stopwatch diagnosticM = new Stopwatch();
    public static Stopwatch diagnosticN = new Stopwatch();
    public static Stopwatch diagnosticO = new Stopwatch();
    public static Stopwatch diagnosticP = new Stopwatch();
    public static Stopwatch diagnosticQ = new Stopwatch();
    public static Stopwatch diagnosticR = new Stopwatch();
    public static Stopwatch diagnosticS = new Stopwatch();
    public static Stopwatch diagnosticT = new Stopwatch();
    public static Stopwatch diagnosticU = new Stopwatch();
    public static Stopwatch diagnosticV = new Stopwatch();
    public static Stopwatch diagnosticW = new Stopwatch();
    public static Stopwatch diagnosticX = new Stopwatch();
    public static Stopwatch diagnosticY = new Stopwatch();
    public static Stopwatch diagnosticZ = new Stopwatch();
    public static Stopwatch diagnosticUpperA = new Stopwatch();

    /**
     * These are shared in the same way; nothing here ties them to drawing or photo work beyond
     * their names.
     */
    public static Stopwatch createShapeTracker = new Stopwatch();
    public static Stopwatch drawShapeTracker = new Stopwatch();
    public static Stopwatch drawTimer = new Stopwatch();
    public static Stopwatch drawableTimer = new Stopwatch();
    public static Stopwatch photoLoad = new Stopwatch();
    public static Stopwatch photoLookup = new Stopwatch();
    public static Stopwatch photoRequest = new Stopwatch();
    public static Stopwatch photoWorkerStart = new Stopwatch();
}
