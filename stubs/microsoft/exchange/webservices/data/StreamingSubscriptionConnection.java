// Stand-in for the EWS Java library's StreamingSubscriptionConnection.
package microsoft.exchange.webservices.data;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

/**
 * Events of the local mailbox reach the delegates on the connection's own thread until its
 * lifetime ends.
 */
public class StreamingSubscriptionConnection implements IStreamingSubscriptionConnection, LocalMailbox.Listener {
	private final ExchangeService service;
	private final List<StreamingSubscription> subscriptions = new ArrayList<StreamingSubscription>();
	private final int lifetime;
	private final List<INotificationEventDelegate2> onNotificationEvent = new CopyOnWriteArrayList<INotificationEventDelegate2>();
	private final List<ISubscriptionErrorDelegate2> onDisconnect = new CopyOnWriteArrayList<ISubscriptionErrorDelegate2>();
	private LocalMailbox mailbox;
	private volatile ScheduledExecutorService executor;

	/**
	 * lifetime is in minutes.
	 */
	public StreamingSubscriptionConnection(ExchangeService service, Iterable<StreamingSubscription> subscriptions, int lifetime) {
		this.service = service;
		for (StreamingSubscription subscription : subscriptions) {
			this.subscriptions.add(subscription);
		}
		this.lifetime = lifetime;
	}

	@Override
	public void addOnNotificationEvent(INotificationEventDelegate2 delegate) {
		onNotificationEvent.add(delegate);
	}

	@Override
	public void addOnDisconnect(ISubscriptionErrorDelegate2 delegate) {
		onDisconnect.add(delegate);
	}

	@Override
	public void open() throws Exception {
		LocalMailbox mailbox = service.connect("GetStreamingEvents");
		synchronized (this) {
			open(mailbox);
		}
	}

	private void open(LocalMailbox mailbox) {
		this.mailbox = mailbox;
		executor = Executors.newSingleThreadScheduledExecutor(new ThreadFactory() {
			@Override
			public Thread newThread(Runnable r) {
				Thread thread = new Thread(r, "StreamingSubscriptionConnection");
				thread.setDaemon(true);
				return thread;
			}
		});
		mailbox.addListener(this);
		executor.schedule(new Runnable() {
			@Override
			public void run() {
				disconnect();
			}
		}, lifetime, TimeUnit.MINUTES);
	}

	/**
	 * Runs under the mailbox's lock, so it only hands the event on to the connection's thread.
	 */
	@Override
	public void onEvent(final LocalMailbox.Event event) {
		ScheduledExecutorService executor = this.executor;
		for (final StreamingSubscription subscription : subscriptions) {
			if (executor == null || !subscription.wants(event)) {
				continue;
			}
			try {
				executor.execute(new Runnable() {
					@Override
					public void run() {
						for (INotificationEventDelegate2 delegate : onNotificationEvent) {
							delegate.notificationEventDelegate(StreamingSubscriptionConnection.this, new NotificationEventArgs());
						}
					}
				});
			} catch (RejectedExecutionException e) {
				// closed meanwhile
				return;
			}
		}
	}

	/**
	 * The lifetime is over: the connection closes and the disconnect delegates run.
	 */
	private void disconnect() {
		close();
		for (ISubscriptionErrorDelegate2 delegate : onDisconnect) {
			delegate.subscriptionErrorDelegate(this, new SubscriptionErrorEventArgs());
		}
	}

	/**
	 * Stops the events; the disconnect delegates do not run for a close asked for.
	 */
	@Override
	public synchronized void close() {
		if (mailbox != null) {
			mailbox.removeListener(this);
			mailbox = null;
		}
		if (executor != null) {
			executor.shutdown();
			executor = null;
		}
	}

	@Override
	public void dispose() {
		close();
	}
}
