/*
 * Holds one mutable enabled flag, which starts false.
 */
package input.touch;

public class Toggle {

	public boolean enabled;
}
