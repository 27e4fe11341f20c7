/*
 * Holds a plain state snapshot: unlocked when bought or free, while isPurchased ignores the free
 * flag.
 */
package com.jalnetor.plugins.purchase;

public class PluginState {

	public boolean bought;

	/**
	 * Defaults to true; nothing in this class reads it.
	 */
	public boolean enabledByUser = true;

	public boolean free = false;

	@Override
	public String toString() {
		return "State{" +
                "bought=" + bought +
                ", enabledByUser=" + enabledByUser +
                ", free=" + free +
                '}';
	}

    public boolean isUnlocked() {
        return bought || free;
    }

    /**
     * Bought through the store; a free unlock does not count.
     */
    public boolean isPurchased() {
        return bought;
    }
}
