/*
 * Listener told two counts at once, a deleted count and a counted total.
 */
package app.events;

public interface IntPairListener {

	void onPairChanged(int deletedCount, int counted);

}
