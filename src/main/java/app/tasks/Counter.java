/*
 * Holds one shared mutable int counter with no synchronization.
 */
package app.tasks;

public class Counter {

	public static int count;
}
