/*
 * Holds the request packets waiting for a MessagesReader, in priority order. shrink pulls every
 * waiting packet out and puts back all non-Headers packets, plus the first limit Headers packets
 * it meets while walking the copied list from its end. The Headers packets it does not put back
 * are returned to the caller as cancelled.
 */
package com.elmelia.channels;

import com.elmelia.Packet;
import com.elmelia.PacketType;
import com.elmelia.diag.GcTracker;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.concurrent.PriorityBlockingQueue;

public class MessagesReaderQueue {
    private PriorityBlockingQueue<Packet> _queue;

    public MessagesReaderQueue() {
    	GcTracker.onCtor(this);
    	
        // Content requests go first; the rest are ordered newest first.
        _queue = new PriorityBlockingQueue<Packet>(50, new Comparator<Packet>() {
       
			@Override
			public int compare(Packet a, Packet b) {
				if (a.type == PacketType.Content && b.type == PacketType.Content) {
					return 0;
				} else if (a.type == PacketType.Content && b.type != PacketType.Content) {
					return -1;
				} else if (a.type != PacketType.Content && b.type == PacketType.Content) {
					return 1;
				} else {
					// Negating compareTo reverses ascending order. With timestamps 5 and 9,
					// compare(5, 9) returns a positive value, so the packet stamped 9 is taken
					// first.
					return a.timestamp.compareTo(b.timestamp) * -1;
				}
			}
		});        
    }

    public void add(Packet packet) {
        _queue.add(packet);
    }

    public Packet take() throws InterruptedException {
    	return _queue.take();
    }

    public ArrayList<Packet> shrink(int limit) {
        synchronized (_queue) {
            ArrayList<Packet> cancelled = new ArrayList<Packet>();

            int size = _queue.size();
            // A queue smaller than limit cannot hold more than limit Headers requests, so nothing
            // is cancelled.
            if (size >= limit) {
                ArrayList<Packet> buff = new ArrayList<Packet>(_queue);
                _queue.removeAll(buff);
                size = buff.size();

                int headersRequestsCount = 0;

                for (int i = 0; i < size; i++) {
                    // With limit 2 and four waiting Headers packets, the two nearest the end of
                    // the copy are put back in the queue and the other two are returned.
                    Packet p = buff.get(size - i - 1);
                    if (p.type == PacketType.Headers) {
                        headersRequestsCount++;
                        if (headersRequestsCount > limit) {
                            cancelled.add(p);
                        } else {
                            _queue.add(p);
                        }
                    } else {
                        _queue.add(p);
                    }
                }
            }

            return cancelled;
        }
    }
}
