package com.elmelia;

import java.util.Observable;

/**
 * An event that observers can watch; fire notifies them all.
 */
public class ObservableEvent extends Observable {
	public void fire() {
		setChanged();
		notifyObservers();
	}
}
