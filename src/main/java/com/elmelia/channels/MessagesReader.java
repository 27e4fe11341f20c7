/*
 * Worker thread that runs queued request packets one at a time through MailService.internalCall
 * and reports each result. addTask puts packets into a MessagesReaderQueue. run takes the next
 * packet, lets shrinkQueue cancel surplus Headers requests, makes the call, and hands the request
 * and response to complete. complete copies identifying fields back and delivers the response
 * through the callback queue, either to the packet's own callback or to every registered listener.
 */
package com.elmelia.channels;

import com.google.inject.Inject;
import com.elmelia.Packet;
import com.elmelia.PacketType;
import com.elmelia.diag.GcTracker;
import com.elmelia.diag.Track;
import com.elmelia.exceptions.TaskCancelledException;
import com.elmelia.notifications.BasicListeners;

import java.util.ArrayList;

public class MessagesReader extends Thread {
	private MailService _service;
	private BasicListeners<OnTaskCompleteListener> _listeners;
	private ICallbackQueue _callbackQueue;

	private MessagesReaderQueue _queue;
	
	@Inject
	public MessagesReader(ICallbackQueue callbackQueue) {
		GcTracker.onCtor(this);
		
		_listeners = new BasicListeners<OnTaskCompleteListener>();
		_callbackQueue = callbackQueue;
		_queue = new MessagesReaderQueue();
	}

	public void setMailService(MailService service) {
		_service = service;
	}

	public void addListener(OnTaskCompleteListener listener) {
		_listeners.addListener(listener);
	}

	public void removeListener(OnTaskCompleteListener listener) {
		_listeners.removeListener(listener);
	}

	public void addTask(Packet packet) {
        synchronized (_queue) {
            _queue.add(packet);
        }
	}

	public void addTask(Packet packet, OnTaskCompleteListener listener) {
		// The callback is stored on the packet itself, so complete sends this task's result only
		// to it and not to the broadcast listeners.
		packet.callback = listener;
        synchronized (_queue) {
            _queue.add(packet);
        }
	}

	@Override
	public void run() {
        try {
            for (;;) {
				Track.it("MessagesReader. Next iteration.", "Activity");
                
                Packet packet = _queue.take();
                synchronized (_queue) {
                    // Headers requests still waiting beyond the two that shrink keeps are answered
                    // with a TaskCancelledException instead of being run.
                    shrinkQueue(2);
                }

                Packet response;
                try {
					Track.it(String.format("Task: type = %s", packet.type), "Speed");
					
                    response = _service.internalCall(packet.email, packet);
					
					Track.it(String.format("Task: type = %s. COMPLETED.", packet.type), "Speed");
                } catch (Exception ex) {
                    response = new Packet();
                    response.type = packet.type;
                    response.exception = ex;
                }

                complete(packet, response);
            }
        } catch (InterruptedException ex) {
        }
	}

	private void complete(Packet request, Packet response) {
		response.email = request.email;

        // A Session response keeps the session id it came back with, and every other type is
        // stamped with the request's session id.
        if (response.type != PacketType.Session) {
            response.sessionId = request.sessionId;
        }

        if (request.messagesVersionId != 0 && response.messagesVersionId == 0) {
            response.messagesVersionId = request.messagesVersionId;
        }

        // Only responses that carry an exception, including cancellations, get the request's msgno
        // and uid filled in when they are missing.
        if (response.exception != null) {
	        if (request.msgno != 0 && response.msgno == 0) {
	        	response.msgno = request.msgno;
	        }
	
	        if (request.uid != null && response.uid == null) {
	        	response.uid = request.uid;
	        }
        }

        ChannelsTrackUtils.track("[OnTaskComplete]", response.email, response);

        if (request.callback != null) {
			sendResult(request.callback, response);
        } else {
        	broadcastResult(response);
        }
	}

	private void sendResult(final OnTaskCompleteListener callback, final Packet response) {
        _callbackQueue.send(new Runnable() {
			@Override
			public void run() {
				// A throwing callback is logged instead of being propagated into the callback
				// queue.
				try {
		            callback.onTaskComplete(response);
				} catch (Exception ex) {
					Track.it(ex);
				}
			}
		});
	}

	private void broadcastResult(final Packet response) {
		final ArrayList<OnTaskCompleteListener> listeners = _listeners.getListeners();
        _callbackQueue.send(new Runnable() {
			@Override
			public void run() {
		        for(OnTaskCompleteListener l : listeners) {
		        	try {
			            l.onTaskComplete(response);
					} catch (Exception ex) {
						Track.it(ex);
					}
		        }
			}
		});
	}

    private void shrinkQueue(int limit) {
        synchronized (_queue) {
            ArrayList<Packet> actuallyCancelled = _queue.shrink(limit);

            for(Packet p : actuallyCancelled) {
				
            	if (p.type == PacketType.Headers) {
            		Track.it("[MessagesReader] cancel with msgno " + p.msgno, "ListLoading");
            	}
            	
                // Each cancelled packet goes through complete like a normal result, so its
                // callback or the broadcast listeners still receive a response.
                Packet response = new Packet(p.type);
                response.exception = new TaskCancelledException();
                complete(p, response);
            }
        }
    }
}
