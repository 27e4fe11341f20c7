/*
 * Keeps one ChannelWorker per email address in a static map, building it with a Poster and
 * ChannelManager from DependencyLocator on first request and starting its thread.
 */
package com.elmelia.tasks;

import com.jalnetor.commons.dependency.DependencyLocator;
import com.elmelia.channels.ChannelManager;
import com.elmelia.channels.Poster;

import java.util.HashMap;

public class ChannelRegistry {
	private static HashMap<String, ChannelWorker> workers = new HashMap<String, ChannelWorker>();

	private static ChannelWorker createWorker(String email) {
		Poster poster = DependencyLocator.getInstance3(Poster.class);
		ChannelManager processor = DependencyLocator.getInstance3(ChannelManager.class);
		return new ChannelWorker(email, poster, processor);
	}

	public static ChannelWorker getWorker(String email) {
		ChannelWorker worker;
		// Lookup and insert share the class lock, so two callers for one email never create two
		// workers; only the caller that created the worker reaches start().
		synchronized (ChannelRegistry.class) {
			worker = ChannelRegistry.workers.get(email);
			if (worker != null) {
				return worker;
			}

			worker = createWorker(email);
			ChannelRegistry.workers.put(email, worker);
		}

		worker.start();
		return worker;
	}
}
