/*
 * Holds a value and notifies registered observers through AppUtils.notifyObservers, passing null
 * for both arguments, when setValue stores a new one.
 */
package com.elmelia;

import com.jalnetor.commons.utils.AndroidUtils;
import com.elmelia.utils.AppUtils;

import java.util.List;
import java.util.Observer;

public class ObservableValue2<T> {
	private List<Observer> observers = AndroidUtils.newArrayList();
	private T value;

	public void addObserver(Observer observer) {
		observers.add(observer);
	}

	public T getValue() {
		return value;
	}

	public void setValue(T value) {
		// Compares by reference, so an equal but distinct object still counts as a change and
		// notifies observers.
		if (this.value == value)
			return;
		this.value = value;
		AppUtils.notifyObservers(observers, null, null);
	}

	/**
	 * The initial value is stored after this() returns, so no notification is sent for it.
	 */
	public ObservableValue2(T value) {
		this();
		this.value = value;
	}

	public ObservableValue2() {
		AppUtils.notifyObservers(observers, null, null);
	}
}
