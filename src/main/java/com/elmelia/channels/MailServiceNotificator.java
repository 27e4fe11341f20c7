/*
 * Thread that turns remote notifications into listener callbacks. notify appends an email and
 * packet to a blocking queue, and run takes them one at a time in arrival order. For each
 * notification it logs the packet and posts one Runnable to the callback queue, which calls every
 * listener registered for that email. Nothing is delivered until the thread is started, and the
 * loop ends when the thread is interrupted.
 */
package com.elmelia.channels;

import com.elmelia.Packet;
import com.elmelia.diag.GcTracker;
import com.elmelia.diag.Track;
import com.elmelia.notifications.GroupedListeners;

import java.util.ArrayList;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

public class MailServiceNotificator extends Thread {
    private BlockingQueue<Notification> _queue;
    private GroupedListeners<String, OnNotificationListener> _listeners;
    private ICallbackQueue _callbackQueue;

    public MailServiceNotificator(ICallbackQueue callbackQueue) {
    	GcTracker.onCtor(this);
    	
        _queue = new LinkedBlockingQueue<Notification>();
        _listeners = new GroupedListeners<String, OnNotificationListener>();
        _callbackQueue = callbackQueue;
    }

    public void addListener(String email, OnNotificationListener listener) {
        // A null listener is rejected here so it never reaches the listener group, where delivery
        // would call onNotification on it.
        if (listener == null) {
            throw new NullPointerException();
        }
        _listeners.addListener(email, listener);
    }

    public void removeListener(String email, OnNotificationListener listener) {
        _listeners.removeListener(email, listener);
    }

    @Override
    public void run() {
        try {
            for(;;) {
                Notification e = _queue.take();
				ChannelsTrackUtils.track("[OnNotification]", e.email, e.packet);
                sendToListeners(e);
            }
        } catch (InterruptedException ex) {
        }
    }
    
    private void sendToListeners(Notification e) {
    	Track.it("MailServiceNotificator, => sendToListeners", "Speed");
    	
        final ArrayList<OnNotificationListener> listeners = _listeners.getListeners(e.email);
        final Packet packet = e.packet;

        _callbackQueue.send(new Runnable() {
			@Override
			public void run() {
		        for(OnNotificationListener listener : listeners) {
		        	// A listener that throws is logged and does not stop later listeners from
		        	// receiving the same packet.
		        	try {
			            listener.onNotification(packet);
					} catch (Exception ex) {
						Track.it(ex);
					}
		        }
			}
		});
        
    }

    public void notify(String email, Packet packet) {
        synchronized (_queue) {
            Notification notification = new Notification();
            notification.email = email;
            notification.packet = packet;
            _queue.add(notification);
        }
    }

    /**
     * Pairs the account email with its packet while it waits in the queue.
     */
    class Notification {
        String email;
        Packet packet;
    }
}
