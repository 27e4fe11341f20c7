/*
 * Shows the messages of one account folder as a list and lets the user open, move, delete, flag
 * and mark them seen. onCreate reads the "Email" and "Path" extras and then builds one of two
 * pipelines. A path starting with "local:" gets a database-backed list. Any other path gets a
 * snapshot-backed list with a snapshot controller and a uid reloader. Both feed a shared renderer,
 * adapter and menu. Folder operations run through FolderAdapter and finish in callbacks, which
 * update the in-memory list only on success. Results from the message, compose and folder-picker
 * screens come back through onActivityResult. The _finalized flag, set in onDestroy, turns every
 * late callback into a no-op.
 */
package com.elmelia.activity.messageslist;

import android.app.ListActivity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;

import com.elmelia.AccountContextPool;
import com.elmelia.ActivityEventBus;
import com.jalnetor.ads.Ads;
import com.elmelia.Command;
import com.elmelia.ConnectionManagement;
import com.elmelia.CrashReport;
import com.elmelia.GlobalEventBus;
import com.elmelia.Packet;
import com.elmelia.Protocols;
import com.elmelia.R;
import com.elmelia.SessionId;
import com.elmelia.ToastUtils;
import com.elmelia.activity.ActivityUtils;
import com.elmelia.activity.DeleteWithConfirmation;
import com.elmelia.activity.ErrorActivity;
import com.elmelia.activity.folderslist.FoldersScreenActivity;
import com.elmelia.activity.messageactivity.MessageActivity;
import com.elmelia.activity.messagecompose.MessageCompose;
import com.elmelia.channels.OnNotificationListener;
import com.elmelia.channels.OnTaskCompleteListener;
import com.elmelia.channels.ServiceFacade;
import com.elmelia.dependency.Di;
import com.elmelia.dependency.Ioc;
import com.elmelia.diag.GcTracker;
import com.elmelia.diag.Track;
import com.elmelia.eventing.EventBusCookies;
import com.elmelia.mail.MailUtils;
import com.elmelia.mail.SentMailUploader;
import com.elmelia.mail.SmtpListener;
import com.elmelia.models.Accounts;
import com.elmelia.models.DbFolder;
import com.elmelia.models.FolderType;
import com.elmelia.models.Msg;
import com.elmelia.models.OnFolderContentChangedListener;
import com.elmelia.notifications.OnChangedListener;
import com.elmelia.preferences.AccountPreferencesActivity;
import com.elmelia.preferences.Preferences;
import com.elmelia.utils.DialogUtils;
import com.elmelia.utils.EmailUtils;
import com.elmelia.views.ZebraListView;

public class MessagesListActivity extends ListActivity {
	private GlobalEventBus _globalBus;
	private EventBusCookies _cookies = new EventBusCookies();
	protected ActivityEventBus _activityBus = new ActivityEventBus();

	/**
	 * Request code for the folder picker; onActivityResult turns its result's "Uids" and "Path"
	 * into a move.
	 */
	final int ChoseFolderRequest = 1;

	/**
	 * Request code for MessageActivity; its result carries a "Commands" array that is replayed on
	 * the list.
	 */
	final int MessageActivityRequest = 2;

	/**
	 * Request code for editing Drafts or Outbox items; its result may set "MessageWasMoved".
	 */
	final int EditMessageRequest = 3;

	private CheckedItems _checkedItems = new CheckedItems();
	private CheckedItemsController _checkedItemsController;

	/**
	 * Derived from the email in onCreate and forwarded to ErrorActivity; still null if setup fails
	 * before it is assigned.
	 */
	private String _protocol;

	private String _domain;

	private FolderAdapter _folder;

	private ZebraListView _listView;

	private MessagesListAdapter _adapter;

	/**
	 * True when the path starts with "local:". Chooses the DbMessagesList pipeline and means the
	 * adapter must be notified by hand after deletes.
	 */
	private boolean _local;

	private MessagesListStatus _status;

	/**
	 * Stays null for local folders, so every use is null-guarded or behind a !_local check.
	 */
	private MessagesListSnapshot _snapshot;
	private MessagesListSnapshotController _snapshotController;

	private MessagesListMenu _menu;

	private IMessagesList _messages;
	private MessagesListViewController _messagesListController;
	private MessagesListRenderer _messagesListRenderer;

	private ServiceFacade _service;
	private OnNotificationListener _onNotificationListener;

	/**
	 * Set at the start of onDestroy; async callbacks check it so they don't touch the fields that
	 * onDestroy nulls.
	 */
	private boolean _finalized;

	/**
	 * Restored from "Position" in the saved state. Scroll events overwrite it only after the list
	 * is ready, so scrolls during loading keep the restored position.
	 */
	private int _firstVisibleItem;

	private boolean _messagesListReady;

	private SmtpListener _onMailSentListener;

	/**
	 * Updated from each notification packet; its value is passed to every folder refresh.
	 */
	private SessionId _sessionId;

	private MessagesListUidsReloader _uidsReloader;

	private SentMailUploader _sentMailUploader;

	/**
	 * Holds the "Email" and "Path" extras that readIntent fills.
	 */
	static class IntentExtras {
		public String email;
		public String path;
	}

	private IntentExtras _intent = new IntentExtras();

	/**
	 * Set at the end of onCreate so the first snapshot change clears the new-mail notification
	 * once and then resets it.
	 */
	private boolean _shouldClearNotifications;

	private ConnectionManagement _connectionManagement;

	/**
	 * The extra keys must match the ones readIntent reads.
	 */
	public static void start(Context context, String email, String path) {
		Track.it("Sending intent to start MessagesListActivity", "Speed");
		Intent intent = new Intent(context, MessagesListActivity.class);
		intent.putExtra("Email", email);
		intent.putExtra("Path", path);
		context.startActivity(intent);
	}

	public MessagesListActivity() {
		GcTracker.onCtor(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		Track.it("MessagesListActivity, => onCreate ", "Speed");

		super.onCreate(savedInstanceState);
		setContentView(R.layout.messages_list);
		CrashReport.showIfAny(this);

		try {
			Ads.append(this, R.id.layout_main);

			if (savedInstanceState != null) {
				_firstVisibleItem = savedInstanceState.getInt("Position", 0);
			}

			// _globalBus must be resolved before bindToBus uses it, and the intent must be read
			// before the account check.
			getDependencies();

			readIntent();

			bindToBus();

			// Returns before any list objects exist; onDestroy's null checks cover this partly
			// built state.
			if (!isAccountExist(_intent.email)) {
				ActivityUtils.finish(this, "Can't show messages. The account does not longer exist.");
				return;
			}

			if (_intent.email != null) {
				_protocol = MailUtils.getProtocol(_intent.email);
				_domain = EmailUtils.getDomain(_intent.email);
			}

			setupView();

			_connectionManagement = AccountContextPool.get(_intent.email, ConnectionManagement.class);
			// Paired with onExitMailbox, which onKeyDown calls when BACK is pressed.
			_connectionManagement.onEnterMailbox();

			// A null path throws here; the catch below shows the error screen and finishes the
			// activity.
			_local = _intent.path.startsWith("local:");

			_sessionId = new SessionId(_intent.email);

			_status = new MessagesListStatus(this, _intent.email);
			_folder = new FolderAdapter(_intent.email, _intent.path);
			_service = new ServiceFacade(_intent.email);
			_sentMailUploader = AccountContextPool.get(_intent.email, SentMailUploader.class);

			setupMenu();

			if (_local) {
				DbFolder folder = DbFolder.create(_intent.email, _intent.path);
				_messages = new DbMessagesList(folder);
			} else {
				_snapshot = new MessagesListSnapshot(_activityBus, _intent.email);
				_snapshotController = new MessagesListSnapshotController(_intent.email, _intent.path, _snapshot, _service);
				_messages = new MessagesList(_activityBus, this, _snapshot, _intent.email, _intent.path);
				_uidsReloader = new MessagesListUidsReloader(_activityBus, _snapshot, _intent.path, _service);
			}

			// _snapshot is null here for local folders.
			_checkedItemsController = new CheckedItemsController(_checkedItems, _activityBus, _messages, _snapshot);
			_checkedItemsController.onCreate(savedInstanceState);
			if (savedInstanceState != null) {
				_checkedItemsController.onCreate(savedInstanceState);
			}

			_messagesListRenderer = new MessagesListRenderer(_activityBus, _intent.email, _messages, _checkedItems, _checkedItemsController);
			_messagesListController = new MessagesListViewController(_activityBus, _listView, _messagesListRenderer);
			_adapter = new MessagesListAdapter(_activityBus, _messages, _messagesListRenderer);
			// Only the snapshot-backed list needs a reference to the adapter.
			if (_messages instanceof MessagesList) {
				((MessagesList)_messages).setAdapter(_adapter);
			}

			setListAdapter(_adapter);

			if (_snapshot != null) {
				// Each snapshot change marks the status as loaded and, the first time, clears the
				// new-mail notification.
				_snapshot.addListener(new OnChangedListener() {
					@Override
					public void onChanged(Object subject, Object data) {
						if (_finalized) {
							return;
						}
						_status.onListLoaded();
						if (_shouldClearNotifications) {
							_shouldClearNotifications = false;
							clearNewMailNotification();
						}
					}
				});
			}

			_onNotificationListener = new OnNotificationListener() {
				@Override
				public void onNotification(Packet packet) {
					if (_finalized) {
						return;
					}
					_status.onNotification(packet);
					_sessionId.update(packet);
				}
			};
			_service.addOnNotificationListener(_onNotificationListener);

			_listView.setOnScrollListener(new AbsListView.OnScrollListener() {
				@Override
				public void onScrollStateChanged(AbsListView view, int scrollState) {
				}

				@Override
				public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
					if (_messagesListReady) {
						_firstVisibleItem = firstVisibleItem;
					}
				}
			});

			// Returns false so the list still handles the touch after the notification is cleared.
			_listView.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					if (_finalized) {
						return false;
					}
					clearNewMailNotification();
					return false;
				}
			});

			_listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				public void onItemClick(android.widget.AdapterView<?> parent, View v, int position, long id) {
					if (_finalized) {
						return;
					}

					// Error rows carry an Exception tag and open the error screen; message rows
					// carry the uid as a String; a null tag does nothing.
					Object tag = v.getTag();

					Msg msg = (Msg) parent.getItemAtPosition(position);

					if (tag instanceof Exception) {
						ErrorActivity.start(MessagesListActivity.this, (Exception) tag, _protocol, _domain);
					} else if (tag != null) {
						final String uid = (String) tag;
						// Drafts and Outbox items open in the composer for editing instead of the
						// message viewer.
						if (_folder.getType() == FolderType.Drafts || _folder.getType() == FolderType.Outbox) {
							MessageCompose.startEdit(MessagesListActivity.this, EditMessageRequest, _intent.email, _intent.path, uid);
						} else {
							if (Protocols.pop3.equals(_protocol)) {
								// For POP3, messages over 7 * 1024 * 1024 = 7,340,032 bytes need
								// confirmation first; declining runs an empty Runnable, so nothing
								// opens.
								if (msg.size > 7 * 1024 * 1024) {
									String message = "ElmeLia may crash using the POP3 protocol on messages with attachments larger than 7 MB. We are working hard to fix this in the next release. Are you sure you want to continue?";
									DialogUtils.ask(MessagesListActivity.this, "Large Attachment", message, new Runnable() {
										@Override
										public void run() {
											openMessage(uid, msg.isFlagged, msg.size);
										}
									}, new Runnable() {
										@Override
										public void run() {
										}
									});
								} else {
									openMessage(uid, msg.isFlagged, msg.size);
								}
							} else {
								openMessage(uid, msg.isFlagged, msg.size);
							}
						}
					}
				}
			});

			_status.onCreate();

			// A local list is already loaded, so it is marked loaded now; remote lists wait for
			// the snapshot listener.
			if (_local) {
				_status.onListLoaded();
			}

			_onMailSentListener = new SmtpListener() {
				@Override
				public void onMailSent() {
					handleOnFolderChanged();
				}

				@Override
				public void onWakeUp() {
				}
			};
			// Sent mail refreshes the adapter, but the listener is registered only for local
			// folders.
			if (_local) {
				Di.getSmtpSender().addListener(_onMailSentListener);
			}

			setTitle(String.format("%s (%s)", _folder.getName(), _intent.email));

			_shouldClearNotifications = true;
		} catch (Exception e) {
			ErrorActivity.start(this, e, _protocol, _domain);
			finish();
		}

		Track.it("MessagesListActivity, <= onCreate ", "Speed");
	}

	private boolean isAccountExist(String email) {
		return Ioc.get(Accounts.class).getByEmail(email) != null;
	}

	private void getDependencies() {
		_globalBus = Ioc.get(GlobalEventBus.class);
	}

	private void bindToBus() {
		_cookies.add(_globalBus, new OnFolderContentChangedListener() {
			@Override
			public void onFolderContentChanged() {
				handleOnFolderChanged();
			}
		});
	}

	/**
	 * Bus and SMTP callbacks can arrive off the UI thread, so the adapter notify is posted to it.
	 */
	private void handleOnFolderChanged() {
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				if (_finalized) {
					return;
				}

				_adapter.notifyDataSetChanged();
			}
		});
	}

	/**
	 * Starts the viewer first, then asks the folder to mark the uid seen; the list changes only if
	 * the server confirms.
	 */
	private void openMessage(final String uid, boolean isFlagged, int size) {
		MessageActivity.start(MessagesListActivity.this, MessageActivityRequest, _intent.email, _intent.path, uid, isFlagged, size);
		setSeenInternal(new String[] { uid }, true);
	}

	private void readIntent() {
		Intent i = getIntent();
		_intent.email = i.getStringExtra("Email");
		_intent.path = i.getStringExtra("Path");
	}

	private void setupView() {
		_listView = (ZebraListView) getListView();
		Preferences preferences = Preferences.get();
		_listView.setZebraEnabled(preferences.enableZebraPattern);
	}

	/**
	 * Errors are ignored silently, so the list keeps its old seen state when the server call
	 * fails.
	 */
	private void setSeenInternal(final String[] uids, final boolean isSeen) {
		_folder.setSeen(uids, isSeen, new OnTaskCompleteListener() {
			@Override
			public void onTaskComplete(Packet packet) {
				if (_finalized) {
					return;
				}

				if (!packet.hasNoError()) {
					return;
				}

				_messages.setSeen(uids, isSeen);
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Every other branch reads extras from data, so it expects a non-null Intent on non-cancel
		// results.
		if (resultCode == RESULT_CANCELED) {
			return;
		}

		if (requestCode == EditMessageRequest) {
			boolean messageWasMoved = data.getBooleanExtra("MessageWasMoved", false);

			if (messageWasMoved) {
				_adapter.notifyDataSetChanged();
			}
		} else if (requestCode == ChoseFolderRequest) {

			String[] uids = data.getStringArrayExtra("Uids");
			String path = data.getStringExtra("Path");
			move(uids, path);

		} else if (requestCode == MessageActivityRequest) {

			// Each Bundle becomes a Command and is applied in array order. Local lists need an
			// explicit notify after a delete, and "Cancel" triggers a full refresh.
			Parcelable[] commandBundles = data.getParcelableArrayExtra("Commands");

			for (Parcelable _bundle : commandBundles) {
				Bundle bundle = (Bundle) _bundle;
				Command command = new Command();
				command.fromBundle(bundle);

				if ("Delete".equals(command.name)) {
					_messages.setDeleted(command.uids);
					if (_local) {
						_adapter.notifyDataSetChanged();
					}
				} else if ("SetSeen".equals(command.name)) {
					_messages.setSeen(command.uids, command.isSeen);
				} else if ("SetFlag".equals(command.name)) {
					_messages.flag(command.uids, command.isFlagged);
				} else if ("Cancel".equals(command.name)) {
					doRefresh();
				}
			}
		}
	}

	/**
	 * Shows "Moving..." at once. On success it refreshes and shows "Moved"; on failure it shows
	 * the packet's exception message. A synchronous throw goes to ErrorActivity.
	 */
	private void move(String[] uids, String path) {
		try {
			ToastUtils.show("Moving...");

			_folder.moveByUids(uids, path, new OnTaskCompleteListener() {
				@Override
				public void onTaskComplete(Packet packet) {
					if (_finalized) {
						return;
					}

					if (packet.hasError()) {
						DialogUtils.error(MessagesListActivity.this, packet.exception.getMessage());
					} else {
						doRefresh();
						ToastUtils.show("Moved");
					}
				}
			});
		} catch (Exception e) {
			ErrorActivity.start(this, e, _protocol, _domain);
		}
	}

	/**
	 * Bridges menu actions to folder operations. Must run after _folder is created, since the menu
	 * reads its type.
	 */
	private void setupMenu() {
		MessagesListMenuCallbacks callbacks = new MessagesListMenuCallbacks() {
			@Override
			public void setSeen(String[] uids, boolean isSeen) {
				setSeenInternal(uids, isSeen);
			}

			@Override
			public void refresh() {
				doRefresh();
			}

			@Override
			public void move(String[] uids) {
				// The picker returns through onActivityResult with ChoseFolderRequest, which then
				// calls move.
				MessagesListActivity.this.startActivityForResult(FoldersScreenActivity.createPickIntent(ChoseFolderRequest, _intent.email, "", uids), ChoseFolderRequest);
			}

			@Override
			public void delete(String[] uids) {
				// onDelete runs only after the user confirms; the list is updated only after the
				// server reports success.
				new DeleteWithConfirmation(MessagesListActivity.this) {
					@Override
					protected void onDelete() {
						doDelete(uids);
					}
				}.delete();
			}

			private void doDelete(final String[] uids) {
				_folder.delete(uids, new OnTaskCompleteListener() {
					@Override
					public void onTaskComplete(Packet packet) {
						if (_finalized) {
							return;
						}
						if (packet.hasError()) {
							DialogUtils.error(MessagesListActivity.this, packet.exception.getMessage());
							return;
						}
						_messages.setDeleted(uids);
						if (_local) {
							_adapter.notifyDataSetChanged();
						}
					}
				});
			}

			@Override
			public void notifyAdapter() {
				_adapter.notifyDataSetChanged();
			}

			@Override
			public String[] getUids(Integer[] positions) {
				return _messages.getUids(positions);
			}

			@Override
			public void flag(final String[] uids, final boolean isSet) {
				_folder.flag(uids, isSet, new OnTaskCompleteListener() {
					@Override
					public void onTaskComplete(Packet packet) {
						if (_finalized) {
							return;
						}

						if (!packet.hasNoError()) {
							return;
						}

						_messages.flag(uids, isSet);
					}
				});
			}

			@Override
			public void sendAll() {
				Di.getSmtpSender().resend();
			}

			@Override
			public void onAccountPreferences() {
				AccountPreferencesActivity.start(MessagesListActivity.this, _intent.email);
			}

			@Override
			public void retryUpload() {
				_sentMailUploader.retry();
			}
		};
		_menu = new MessagesListMenu(_activityBus, this, _intent.email, _local, _folder.getType(), _checkedItems, callbacks);
	}

	/**
	 * Passes the current session id to the refresh. Local folders are marked loaded at once
	 * because no snapshot update will follow.
	 */
	private void doRefresh() {
		_status.onBeforeRefresh();
		_folder.refresh(_sessionId.getValue());
		if (_local) {
			_status.onListLoaded();
		}
	}

	/**
	 * Returns true without inflating anything; _menu builds the items each time in
	 * onPrepareOptionsMenu.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		_menu.onPrepareOptionsMenu(menu);
		return super.onPrepareOptionsMenu(menu);
	}

	/**
	 * Context and options menu selections both go through _menu.onMenuItem.
	 */
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		return _menu.onMenuItem(item);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return _menu.onMenuItem(item);
	}

	/**
	 * Sets _finalized before releasing anything so pending callbacks stop. Then it unregisters
	 * listeners, closes owned objects and drops references. Any exception is only logged.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();

		_finalized = true;

		try {
			setListAdapter(null);

			if (_uidsReloader != null) {
				_uidsReloader.onDestroy();
			}

			if (_onMailSentListener != null) {
				Di.getSmtpSender().removeListener(_onMailSentListener);
			}
			if (_adapter != null) {
				_adapter.close();
			}
			if (_folder != null) {
				_folder.close();
			}
			if (_snapshot != null) {
				_snapshot.close();
			}
			if (_snapshotController != null) {
				_snapshotController.close();
			}

			if (_messages != null) {
				_messages.close();
			}
			if (_service != null) {
				_service.removeOnNotificationListener(_onNotificationListener);
			}
			if (_menu != null) {
				_menu.close();
			}

			_adapter = null;
			_folder = null;
			_status = null;
			_snapshot = null;
			_menu = null;
			_service = null;
			_messages = null;
			_sessionId = null;

			getListView().setOnItemClickListener(null);
			setListAdapter(null);
		} catch (Exception ex) {
			Track.it(ex);
		}
	}

	/**
	 * Saves the tracked first visible row under "Position", the key onCreate restores.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt("Position", _firstVisibleItem);
		_checkedItemsController.onSaveInstanceState(outState);
	}

	/**
	 * Posted to the list so the saved position is applied after layout; only then does scroll
	 * tracking start updating _firstVisibleItem.
	 */
	public void onMessagesListReady() {
		_listView.post(new Runnable() {
			@Override
			public void run() {
				if (_finalized) {
					return;
				}
				_listView.setSelectionFromTop(_firstVisibleItem, 0);
				_messagesListReady = true;
			}
		});
	}

	/**
	 * Local folders have no snapshot and skip this; otherwise the registry gets the snapshot's
	 * current list version id.
	 */
	private void clearNewMailNotification() {
		if (!_local) {
			Di.getNewMailsRegistry().onUserActivity(_intent.email, _snapshot.messagesListVersionId.getValue());
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result;

		// BACK leaves the mailbox connection before default handling finishes the activity.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			_connectionManagement.onExitMailbox();
			result = super.onKeyDown(keyCode, event);
		} else {
			result = super.onKeyDown(keyCode, event);
		}

		return result;
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// Any key release counts as user activity and clears the new-mail notification.
		if (_finalized) {
			return false;
		}
		clearNewMailNotification();
		return super.onKeyUp(keyCode, event);
	}
}
