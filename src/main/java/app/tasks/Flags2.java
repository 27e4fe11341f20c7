/*
 * Holds one shared mutable boolean flag with no synchronization.
 */
package app.tasks;

public class Flags2 {

	public static boolean enabled;
}
