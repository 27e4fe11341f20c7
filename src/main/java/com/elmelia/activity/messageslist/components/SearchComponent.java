/*
 * Drives the search bar above a message list. Bar state lives in a RefreshGate: toggle begins or
 * resets it, Enter finishes it, and updateVisibility maps its showing and needsUpdate flags onto
 * the bar and the online-search button. bind installs the gate's callback that calls runSearch,
 * which splits the box text into fields and passes a sort state to the MessageListLoader. The
 * clear button empties the box and reruns, or reopens the folder when the box is already empty.
 * The online button starts a separate messages activity for the same account.
 */
package com.elmelia.activity.messageslist.components;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.jalnetor.commons.utils.TextUtils2;
import com.jalnetor.commons.utils.Utils;
import com.jalnetor.pub.commons.utils.StringUtils;
import com.elmelia.AdsListFragment;
import com.elmelia.IndexState;
import com.elmelia.NotificationUtils;
import com.elmelia.ProtocolNames;
import com.elmelia.Strings;
import com.elmelia.activity.messageslist.MessageListLoader;
import com.elmelia.activity.messageslist.MessagesHostActivity;
import com.elmelia.activity.messageslist.MessagesListArgs;
import com.elmelia.activity.messageslist.MessagesListState;
import com.elmelia.activity.messageslist.RefreshGate;
import com.elmelia.activity.messageslist.RequestedFields;
import com.elmelia.activity.messageslist.ToggleState;
import com.elmelia.library.R;
import com.elmelia.mail.FolderUtils;
import com.elmelia.mail.MailUtils;
import com.elmelia.utils.AppUtils;

public class SearchComponent extends MessagesListComponent {

	private ToggleState headerModel = new ToggleState();
	private RefreshGate searchState = new RefreshGate();
    public RequestedFields searchResults = new RequestedFields();

    private EditText searchBox;
	private View clearButton;
	private View searchContainer;
	private TextView nothingFoundView;
	private TextView searchTypeView;
	private View onlineButtonContainer;
	private Button onlineButton;

	private MessagesListState view;
	private MessagesListArgs model;
	private MessageListLoader listener;
	private String accountKey;
	private boolean autoRefresh = true;

	public SearchComponent(AdsListFragment host, MessagesListArgs model, MessageListLoader listener, MessagesListState view) {
		super(host);
		this.model = model;
		this.listener = listener;

        // Encoded once; bind uses it both for the IMAP check and as the gate's configuration key.
        accountKey = MailUtils.encodeText(model.email);

		this.view = view;

		searchBox = findView(R.id.search_box);
		clearButton = findView(R.id.clear_search_box);
		searchContainer = findView(R.id.search_container);
		nothingFoundView = findView(R.id.nothing_was_found);
		searchTypeView = (TextView) findView(R.id.search_type);
		onlineButtonContainer = findView(R.id.search_online_button_container);
		onlineButton = findView(R.id.search_online_button);

		searchBox.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
		searchBox.setSingleLine(true);

		AppUtils.applyBackground(searchContainer);

		onlineButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				searchOnline(SearchComponent.this);
			}
		});

		clearButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				clearSearch(SearchComponent.this);
			}
		});

		searchBox.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View view, int keyCode, KeyEvent event) {
				// Only the key-down of Enter is consumed, so its key-up and every other key reach
				// the EditText normally.
				if ((event.getAction() == KeyEvent.ACTION_DOWN) && (keyCode == KeyEvent.KEYCODE_ENTER)) {
					submitSearch(SearchComponent.this);
					return true;
				}
				return false;
			}
		});
	}

	static void runSearchFromInner(SearchComponent c) {
		c.runSearch();
	}

	static void clearSearch(SearchComponent c) {
		c.clearOrExit();
	}

	static void submitSearch(SearchComponent c) {
		c.closeSearch();
	}

	static void searchOnline(SearchComponent c) {
		c.searchFromButton();
	}

	private void updateVisibility() {
		if (searchState.showing) {
			setSearchVisible(View.VISIBLE);
		} else {
			setSearchVisible(View.GONE);
		}

		if (searchState.needsUpdate) {
			onlineButton.setVisibility(View.VISIBLE);
		} else {
			onlineButton.setVisibility(View.GONE);
		}

		// Overrides the needsUpdate result: when isSingleAccount is true the online button stays
		// hidden.
		if (isSingleAccount()) {
			onlineButton.setVisibility(View.GONE);
		}
	}

	private String getSearchText() {
		return TextUtils2.getText(searchBox);
	}

	private IBinder getWindowToken2() {
		return getHostActivity().getWindow().getDecorView().getWindowToken();
	}

	private void hideKeyboard() {
		InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(getWindowToken2(), 0);
	}

	private boolean isSingleAccount() {
		return AppUtils.isCombinedInbox(model.email);
	}

	private boolean isSearchAllFolders() {
		return FolderUtils.isHiddenFolder(model.email, model.path, model.forceOnlineMode);
	}

	/**
	 * An empty box still runs, as no search: the list shows the folder again. Searching all
	 * folders sets enabled to false.
	 */
	private void runSearch() {
		boolean searchAll = isSearchAllFolders();
		String searchText = TextUtils2.getText(searchBox);

		IndexState state = new IndexState();
		state.accountName = searchText;
		state.enabled = !searchAll;
		// Example: the text "foo bar" gives fields foo and bar, and a sort state whose accountName
		// is "foo bar"; an empty box passes null to setSort instead.
		this.searchResults.fields = StringUtils.split(searchText, " ");
		headerModel.setEnabled(true);
		listener.setSort(StringUtils.isNullOrEmpty(searchText) ? null : state);
		// A refresh is requested here only when autoRefresh is off; with the default true, none is
		// requested.
		if (!autoRefresh) {
			listener.refresh();
		}
		view.isSearching = true;
	}

	private void clearOrExit() {
		// An empty box leaves nothing to clear, so the button instead reopens the folder through
		// NotificationUtils.openFolder.
		if (StringUtils.isNullOrEmpty(TextUtils2.getText(searchBox))) {
			Activity context = getHostActivity();
			String email = model.email;
			String folder = model.path;
			NotificationUtils.openFolder(context, email, folder, model.name);
		} else {
			// Clearing and then rerunning makes the list drop its filter at once.
			searchBox.setText(null);
			runSearch();
		}
	}

	private void closeSearch() {
		// The gate finishes loading before updateVisibility reads its flags, so the redraw
		// reflects the finished state.
		searchState.finishLoading();
		hideKeyboard();
		updateVisibility();
	}

	private void searchFromButton() {
		search();
	}

	private void openSearchActivity() {
		Activity context = getHostActivity();

		String folder;
		// A root path is replaced with INBOX for the new activity.
		if (FolderUtils.isRootFolder(model.path)) {
			folder = "INBOX";
		} else {
			folder = model.path;
		}

		Intent i = MessagesHostActivity.createMessagesIntentWithGroup(context, model.email, folder, model.name, true, true);
		// The typed pattern is forwarded only while the bar is showing.
		if (searchState.showing) {
			i.putExtra("SearchPattern", TextUtils2.getText(searchBox));
		}

		getHostActivity().startActivity(i);
	}

	public RequestedFields getSearchListState() {
		return searchResults;
	}

	public ToggleState getHeaderModel() {
		return headerModel;
	}

	public void updateNothingFound(int count) {
		// Empty text shows the search-type hint; otherwise zero results show the nothing-found
		// text, and any results hide both.
		if (Utils.isEmptyString(getSearchText())) {
			nothingFoundView.setVisibility(View.GONE);
			searchTypeView.setVisibility(View.VISIBLE);
		} else if (count == 0) {
			nothingFoundView.setVisibility(View.VISIBLE);
			searchTypeView.setVisibility(View.GONE);
		} else {
			nothingFoundView.setVisibility(View.GONE);
			searchTypeView.setVisibility(View.GONE);
		}
	}

	public void search() {
		openSearchActivity();
	}

	/**
	 * The menu's Search: shows the bar, or hides it and reruns the list with the emptied box.
	 */
	public void toggle() {
		if (searchState.showing) {
			searchBox.setText(null);
			searchState.reset();
		} else {
			searchState.begin();
		}
		updateVisibility();
	}

	public void bind() {
		// The gate runs searches through this callback, so searches it starts need bind to have
		// run first.
		searchState.setCallback(new Runnable() {
			@Override
			public void run() {
				runSearchFromInner(SearchComponent.this);
			}
		});

		searchBox.setText(model.searchPattern);
		nothingFoundView.setVisibility(View.GONE);
		// Only IMAP accounts get a hint, chosen by whether this folder searches all folders.
		if (ProtocolNames.isImap(accountKey)) {
			if (isSearchAllFolders()) {
				searchTypeView.setHint(Strings.getSearchAllHint());
			} else {
				searchTypeView.setHint(Strings.getSearchFolderHint());
			}
		} else {
			searchTypeView.setHint(null);
		}
        RefreshGate state = this.searchState;
        // Configures the gate from the model's search mode and pattern before updateVisibility
        // reads its flags.
        state.configure(model.searchMode, model.searchPattern, isSearchAllFolders(), accountKey);
		updateVisibility();
	}

	public void setAutoRefresh(boolean autoRefresh) {
		this.autoRefresh = autoRefresh;
	}

	protected void setSearchVisible(int visibility) {
		searchContainer.setVisibility(visibility);
		// Showing checks the header toggle, focuses the box and schedules a refresh of it; hiding
		// empties the box and unchecks the toggle.
		if (visibility == View.VISIBLE) {
			headerModel.setChecked(true);
			searchBox.requestFocus();
			AppUtils.scheduleRefreshView(searchBox);
		} else {
			searchBox.setText(null);
			headerModel.setChecked(false);
		}
		// Rebuilds the activity's options so its menu reflects the new bar state.
		getMdActivity().invalidateOptions();
	}
}
