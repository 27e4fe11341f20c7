package app.mail.priority;

/**
 * X-Priority values (1 highest .. 5 lowest) to the internal codes of Priority: 1 and 2 are high,
 * 3 normal, 4 and 5 low.
 */
public class XPriority {
    public static int toPriority(int xPriority) {
        if (xPriority <= 2) {
            return Priority.HIGH;
        }
        if (xPriority == 3) {
            return Priority.NORMAL;
        }
        return Priority.LOW;
    }
}
