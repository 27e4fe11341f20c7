/*
 * Keeps a status string that is set to the started text when a StateListener reports start and
 * cleared to null on stop. ObservedValueChangeListener is notified only when the value actually
 * changes.
 */
package com.elmelia;

import app.events.IntPairEvent;

import com.jalnetor.commons.dependency.DependencyLocator;
import com.jalnetor.pub.commons.utils.StringUtils;
import com.elmelia.eventing.EventBus2;
import com.elmelia.mail.StateListener;

public class ObservedValue {
	private String currentValue;
	private EventBus2 eventBus = new EventBus2();
	private IntPairEvent service;

	public ObservedValue() {
		service = DependencyLocator.getInstance3(IntPairEvent.class);
		subscribe();
	}

	private void subscribe() {
		service.subscribe(eventBus, new StateListener() {
			@Override
			public void onStarted() {
				setDefaultValue();
			}

			@Override
			public void onStopped() {
				clearValue();
			}
		});
	}

	private void setValue(String defaultValue) {
		synchronized (this) {
			// Equal values return early, so repeating start or stop sends no notification.
			if (StringUtils.equals(this.currentValue, defaultValue)) {
				return;
			}
			this.currentValue = defaultValue;
		}
		service.getService(ObservedValueChangeListener.class).onChanged();
	}

	public synchronized String getValue() {
		return currentValue;
	}

	protected void clearValue() {
		setValue(null);
	}

	/**
	 * Synchronized here, so setValue's notification runs while this monitor is still held.
	 */
	protected synchronized void setDefaultValue() {
		setValue(Strings.startedStatus());
	}
}
