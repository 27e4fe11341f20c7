/*
 * Builds and holds the components of one mail account. The constructor pulls shared services from
 * Ioc, creates the account event bus, a started messages reader, the connection management that
 * queues packets on that reader with its wiring to the bus, and the sent-mail pieces, then starts
 * the uploader last. get hands five of these out by class, so callers share one instance of each
 * per context.
 */
package com.elmelia;

import com.elmelia.activity.addressbook.GroupsService;
import com.elmelia.channels.MailService;
import com.elmelia.channels.MessagesReader;
import com.elmelia.channels.ServiceFacade;
import com.elmelia.dependency.Ioc;
import com.elmelia.diag.GcTracker;
import com.elmelia.mail.SentMailController;
import com.elmelia.mail.SentMailQueue;
import com.elmelia.mail.SentMailSaver;
import com.elmelia.mail.SentMailUploader;
import com.elmelia.models.ContentStorage;
import com.elmelia.models.MessagesRepository;
import com.elmelia.providers.MailSettings;
import com.elmelia.service.NetworkStatus;

public class AccountContext {
	private MessagesReader _messagesReader;
	private ConnectionManagement _connectionManagement;
	private AccountEventBus _accountBus;
	private ConnectionManagementWiring _connectionManagementWiring;
	private ServiceFacade _serviceFacade;
	private SentMailUploader _sentMailUploader;
	private SentMailQueue _sentMailQueue;
	private SentMailSaver _sentMailSaver;
	private SentMailController _sentMailController;

	public AccountContext(String email) {
		//Start debug memory tracking
		GcTracker.onCtor(this);

		NetworkStatus network = Ioc.get(NetworkStatus.class);
		GroupsService groups = Ioc.get(GroupsService.class);
		ContentStorage contentStorage = Ioc.get(ContentStorage.class);
		MessagesRepository contentRepository = Ioc.get(MessagesRepository.class);
		MailSettings settings = Ioc.get(MailSettings.class);

		this._accountBus = new AccountEventBus();
		// The reader is built and started first because ConnectionManagement takes it in its
		// constructor and sends all its packets through it.
		this._messagesReader = createMessagesReader();
		this._connectionManagement = new ConnectionManagement(email, network, _messagesReader, settings);
		// The wiring subscribes connection management to the bus in its own constructor, so bus
		// events reach it from here on.
		this._connectionManagementWiring = new ConnectionManagementWiring(_accountBus, _connectionManagement);
		this._serviceFacade = new ServiceFacade(email);
		this._sentMailUploader = new SentMailUploader();
		// The saver and the controller share this single queue instance: the account's, which the
		// saver reads from AccountRegistry when mail is sent.
		this._sentMailQueue = AccountRegistry.getServices(email).getService(SentMailQueue.class);
		this._sentMailSaver = new SentMailSaver();
		this._sentMailController = new SentMailController(email, _sentMailQueue, _accountBus);

		// The uploader is started only after every other member has been set.
		_sentMailUploader.start();
	}

	public <T> T get(Class<T> clazz) {
		if (clazz == MessagesReader.class) {
			// The cast is unchecked but holds, since the class was matched by identity; a subclass
			// or interface token does not match.
			return (T) _messagesReader;
		} else if (clazz == ConnectionManagement.class) {
			return (T) _connectionManagement;
		} else if (clazz == AccountEventBus.class) {
			return (T) _accountBus;
		} else if (clazz == SentMailSaver.class) {
			return (T) _sentMailSaver;
		} else if (clazz == SentMailUploader.class) {
			return (T) _sentMailUploader;
		} else {
			// Any other class, including ServiceFacade, SentMailQueue and SentMailController,
			// gives null.
			return null;
		}
	}

	private MessagesReader createMessagesReader() {
		// The reader comes from Ioc, gets its mail service and is started before being returned.
		MessagesReader r = Ioc.get(MessagesReader.class);
		MailService mailService = Ioc.get(MailService.class);
		r.setMailService(mailService);
		r.start();
		return r;
	}
}
