/*
 * Defines the 1 to 3 priority scale and turns it into header text. toName gives the Importance
 * word and toXPriorityValue the X-Priority number, mapping 1, 2 and 3 to 1, 3 and 5.
 */
package app.mail.priority;

public class Priority {
    // x-priority == 5 is low priority
    // x-priority == 1 is high priority
    // X-Priority: 3 (Normal)
    // Importance: Normal
    public static final int HIGH = 1, NORMAL = 2, LOW = 3;

    public static String toName(int priority) {
        if (1 == priority) {
            return "high";
        }
        if (2 == priority) {
            return "normal";
        }
        if (3 == priority) {
            return "low";
        }
        // Any value outside 1 to 3 throws a RuntimeException that names the value.
        throw new RuntimeException("Unexpected: " + priority);
    }

    public static String toXPriorityValue(int priority) {
        if (1 == priority) {
            return Integer.toString(1);
        }
        if (2 == priority) {
            return Integer.toString(3);
        }
        if (3 == priority) {
            return Integer.toString(5);
        }
        throw new RuntimeException("Unexpected: " + priority);
    }
}
