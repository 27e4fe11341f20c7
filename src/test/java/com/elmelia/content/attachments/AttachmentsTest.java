package com.elmelia.content.attachments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo.DetailedState;
import android.net.NetworkInfo.State;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;

import com.elmelia.AccountUtils;
import com.elmelia.AppPaths;
import com.elmelia.Identifier;
import com.elmelia.MailMessage;
import com.elmelia.PairKey;
import com.elmelia.activity.account.AccountSetupTest;
import com.elmelia.activity.account.AccountSetupTest.MailServer;
import com.elmelia.activity.home.StartActivity;
import com.elmelia.activity.messageslist.MessagesHostActivity;
import com.elmelia.attachmentcomponent.AttachmentOpener;
import com.elmelia.attachments.AttachmentUtils;
import com.elmelia.attachments.AttachmentsDownloaderLoop;
import com.elmelia.attachments.AttachmentsDownloaderQueue;
import com.elmelia.channels.ServiceFacade;
import com.elmelia.dependency.ServiceLocator;
import com.elmelia.index.SearchIndexTest;
import com.elmelia.library.R;
import com.elmelia.mail.FolderUtils;
import com.elmelia.models.Attachment2;
import com.elmelia.partial.PartialAttachmentDao;
import com.elmelia.partial.PartialMessage;
import com.elmelia.partial.PartialMessageDao;
import com.elmelia.poc.OfflineMailboxMessageRepository;
import com.elmelia.preferences.Preferences;
import com.elmelia.second.ImapUid;
import com.elmelia.second.UnsupportedSession;
import com.elmelia.utils.AppUtils;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.jalnetor.commons.Listeners;
import com.jalnetor.commons.dependency.DependencyLocator;
import com.jalnetor.commons.utils.MessageConverter;
import com.jalnetor.commons.utils.TaskFactory2;
import com.jalnetor.pub.commons.flags.DummyBreakFlag;

import java.io.File;
import java.io.InputStream;
import java.net.SocketException;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.mail.Folder;
import javax.mail.MessagingException;
import javax.mail.Store;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import tasks.NextTask;

/**
 * Attachments of a message on an IMAP account: opened in a viewer and saved to a file (each time
 * fetched again over the account's channel), preloaded on WiFi and cleaned up after the days set.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = { "com.elmelia.AppCore" })
public class AttachmentsTest {
	private static final String EMAIL = "alice@example.com";
	/** A second account: the program keeps a removed account's closed session for its address. */
	private static final String CAROL = "carol@example.com";
	/** A POP3 account, on its own address for the same reason. */
	private static final String DAVE = "dave@example.com";
	private static final String NOTES = "Minutes of the Friday meeting.";

	@Rule
	public final MailServer mail = new MailServer();
	private GreenMail server;

	@Before
	public void start() {
		server = mail.server;
	}

	@After
	public void stop() {
		for (String email : new String[] { EMAIL, CAROL, DAVE }) {
			if (ServiceLocator.getMailboxModel().getAccountByEmail(email) != null) {
				AccountUtils.onAccountRemoved(ServiceLocator.getMailboxModel().getAccountByEmail(email));
			}
		}
	}

	/**
	 * The message with its attachment is delivered before the account is set up in the wizard.
	 */
	private void addAccount(String email) {
		server.setUser(email, email, "secret");
		GreenMailUtil.sendAttachmentEmail(email, "bob@example.org", "Minutes", "See attached.", NOTES.getBytes(), "text/plain", "notes.txt", "minutes",
				server.getSmtp().getServerSetup());
		AccountSetupTest.addImapAccount(server, email, "secret");
	}

	@Test
	public void fetchedAttachmentOpensInViewerAndSaves() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		addAccount(EMAIL);
		String uid = uid();
		Attachment2 a = fetchAttachment(uid);

		Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
		new AttachmentOpener(screen, null).open3(a);
		Intent view = shadowOf(screen).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("text/plain", view.getType());
		try (InputStream in = app.getContentResolver().openInputStream(view.getData())) {
			assertEquals(NOTES, new String(in.readAllBytes()));
		}

		File dest = File.createTempFile("saved", ".txt");
		AttachmentUtils.saveToFile(fetchAttachment(uid), dest, Listeners.NO_BREAK);
		assertEquals(NOTES, new String(Files.readAllBytes(dest.toPath())));
	}

	/**
	 * The viewer reads the opened attachment through the app's exported file provider, which serves
	 * no other file of the app, such as its database.
	 */
	@Test
	public void fileProviderServesAttachmentsOnly() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		addAccount(EMAIL);
		Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
		new AttachmentOpener(screen, null).open3(fetchAttachment(uid()));
		Uri attachment = shadowOf(screen).getNextStartedActivity().getData();
		try (InputStream in = app.getContentResolver().openInputStream(attachment)) {
			assertEquals(NOTES, new String(in.readAllBytes()));
		}
		Uri database = attachment.buildUpon().path(AppPaths.getDatabaseFilePath()).build();
		assertTrue(new File(AppPaths.getDatabaseFilePath()).exists());
		assertThrows(SecurityException.class, () -> app.getContentResolver().openInputStream(database));
		File shared = new File(AppPaths.getDownloadsDir(), "shared.txt");
		shared.getParentFile().mkdirs();
		Files.write(shared.toPath(), NOTES.getBytes());
		try (InputStream in = app.getContentResolver().openInputStream(attachment.buildUpon().path(shared.getPath()).build())) {
			assertEquals(NOTES, new String(in.readAllBytes()));
		}
	}

	/**
	 * After a mail check the message is opened from the list (its parts are stored for offline);
	 * on WiFi the preloader downloads them, and the cleanup keeps the file attachmentsDaysToKeep days
	 * (on a device's storage layout, where FileDeleter deletes the app's external files).
	 */
	@Test
	@Config(application = SearchIndexTest.DeviceStorage.class)
	public void openedMessageAttachmentIsPreloadedThenCleanedUp() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		addAccount(CAROL);
		shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS, Manifest.permission.POST_NOTIFICATIONS);
		Preferences p = Preferences.getCopy();
		p.acceptedEulaVersion = 2;
		p.save();
		Activity start = Robolectric.buildActivity(StartActivity.class).setup().get();
		Robolectric.buildActivity(MessagesHostActivity.class, shadowOf(start).getNextStartedActivity()).setup().get().getCurrentListFragment().refreshMessages();
		OfflineMailboxMessageRepository messages = DependencyLocator.getInstance3(OfflineMailboxMessageRepository.class);
		for (int i = 0; i < 100 && messages.findRawUidsPaged(CAROL, FolderUtils.ROOT_ID, 1).length == 0; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(100);
		}
		// The key the list opens the message by (its row id).
		String key = PairKey.join(PairKey.KIND_ONE, messages.findRawUidsPaged(CAROL, FolderUtils.ROOT_ID, 1)[0]);
		assertNull(new ServiceFacade(CAROL).syncCall2(TaskFactory2.loadContent(FolderUtils.ROOT_ID, key)).exception);

		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, State.CONNECTED));
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		shadowOf(Looper.getMainLooper()).idle();
		DependencyLocator.getInstance3(AttachmentsPreloader.class).wakeUpAndWait(CAROL);
		PartialAttachmentDao store = DependencyLocator.getInstance3(PartialAttachmentDao.class);
		assertEquals(1, store.getDownloadPaths().size());
		File preloaded = new File(store.getDownloadPaths().get(0));
		assertEquals(NOTES, new String(Files.readAllBytes(preloaded.toPath())));

		AttachmentCleaner.cleanupOldFiles();
		assertTrue(preloaded.exists());
		p = Preferences.getCopy();
		p.attachmentsDaysToKeep = 0;
		p.save();
		AttachmentCleaner.cleanupOldFiles();
		assertFalse(store.getDownloadPaths().contains(preloaded.getPath()));
		assertFalse(preloaded.exists());
	}

	/**
	 * A POP3 account's message listed by a check, with a pending preview of it (as a mailbox import
	 * leaves one). A pass whose fetch meets a dropped connection ends, the preview still pending;
	 * on WiFi the preloader then fetches it in full, so it is a preview no more.
	 */
	@Test
	@Config(application = SearchIndexTest.DeviceStorage.class)
	public void pop3PreviewIsPreloaded() throws Exception {
		Preferences p = Preferences.getCopy();
		p.attachmentsPreloadOnWifi = false;
		p.save();
		PartialMessageDao bodies = DependencyLocator.getInstance3(PartialMessageDao.class);
		PartialMessage preview = pop3Preview();
		PreloadTaskPop3 task = new PreloadTaskPop3(DAVE);
		task.setListener(new UnsupportedSession() {
			@Override
			public MailMessage getByUid2(String account, Identifier uid, boolean loadAttachments, MailMessage message) throws MessagingException {
				throw new MessagingException("Connection reset", new SocketException("Connection reset"));
			}
		});
		Thread pass = new Thread(() -> {
			try {
				task.run3(new DummyBreakFlag());
			} catch (Exception e) {
				// the dropped connection ends the pass
			}
		});
		pass.setDaemon(true);
		pass.start();
		pass.join(30000);
		assertFalse(pass.isAlive());
		assertTrue(bodies.isPreview(preview.id));

		p = Preferences.getCopy();
		p.attachmentsPreloadOnWifi = true;
		p.save();
		DependencyLocator.getInstance3(AttachmentsPreloader.class).wakeUpAndWait(DAVE);
		assertFalse(bodies.isPreview(preview.id));
	}

	/**
	 * An attachment asked for just after the worker found its queue empty, before it waits: the
	 * worker still wakes and takes it.
	 */
	@Test
	public void requestAfterAnEmptyPickIsTaken() throws Exception {
		File file = File.createTempFile("notes", ".txt");
		Files.write(file.toPath(), NOTES.getBytes());
		Attachment2 a = new Attachment2();
		a.fileName = "notes.txt";
		a.contentUri = file.getPath();
		CountDownLatch taken = new CountDownLatch(1);
		AttachmentsDownloaderQueue queue = new AttachmentsDownloaderQueue() {
			private boolean asked;

			@Override
			public synchronized NextTask<Attachment2> takeNext() {
				NextTask<Attachment2> next = super.takeNext();
				if (next.attachment == null && !asked) {
					asked = true;
					onPreviewAttachment(a);
				}
				return next;
			}

			@Override
			public synchronized void onTaskCompleted(Attachment2 done, MailMessage m) {
				super.onTaskCompleted(done, m);
				taken.countDown();
			}
		};
		new AttachmentsDownloaderLoop(queue);
		assertTrue(taken.await(10, TimeUnit.SECONDS));
		assertTrue(a.isCommitted());
	}

	/**
	 * The POP3 account's check, a pending preview of its message, and WiFi on; returns the preview.
	 */
	private PartialMessage pop3Preview() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		server.setUser(DAVE, DAVE, "secret");
		GreenMailUtil.sendTextEmail(DAVE, "bob@example.org", "Minutes", NOTES, server.getSmtp().getServerSetup());
		AccountSetupTest.addAccount(server, R.id.pop3_button, DAVE, "secret");
		// The check the inbox list's refresh runs.
		AppUtils.refreshAccountWith(DAVE, () -> { });
		OfflineMailboxMessageRepository messages = DependencyLocator.getInstance3(OfflineMailboxMessageRepository.class);
		AccountSetupTest.await(() -> messages.findRawUidsPaged(DAVE, FolderUtils.ROOT_ID, 1).length > 0);
		// The check's own preload stores the message's body after it lists it: the preview comes after that.
		PartialMessageDao bodies = DependencyLocator.getInstance3(PartialMessageDao.class);
		AccountSetupTest.await(() -> bodies.count() == 1);
		PartialMessage preview = new PartialMessage();
		preview.uid = DAVE;
		preview.folder = messages.findRawUidsPaged(DAVE, FolderUtils.ROOT_ID, 1)[0];
		preview.isSigned = true;
		bodies.insert(preview);
		Application app = RuntimeEnvironment.getApplication();
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, State.CONNECTED));
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		shadowOf(Looper.getMainLooper()).idle();
		return preview;
	}

	/**
	 * The uid the message list holds for the message ("uidValidity.uid").
	 */
	private String uid() throws Exception {
		Store store = server.getImap().createStore();
		store.connect(EMAIL, "secret");
		try {
			Folder inbox = store.getFolder("INBOX");
			inbox.open(Folder.READ_ONLY);
			return ImapUid.formatMessageUid(inbox, inbox.getMessage(1));
		} finally {
			store.close();
		}
	}

	/**
	 * The message as the message screen loads it, its attachment marked with the account, folder
	 * and uid as MessageFragment.assignAccount marks it.
	 */
	private static Attachment2 fetchAttachment(String uid) throws Exception {
		MailMessage loaded = new ServiceFacade(EMAIL).syncCall2(TaskFactory2.loadContent("INBOX", uid));
		if (loaded.exception != null) {
			throw loaded.exception;
		}
		for (Attachment2 a : new MessageConverter().fromMessage(loaded.message).attachments) {
			if ("notes.txt".equals(a.fileName)) {
				a.account = EMAIL;
				a.folder = "INBOX";
				a.subject = uid;
				return a;
			}
		}
		throw new AssertionError("no attachment");
	}
}
