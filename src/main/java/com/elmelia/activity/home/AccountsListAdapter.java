package com.elmelia.activity.home;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.events.IntPairEvent;

import com.jalnetor.certificates.CertificateStore;
import com.jalnetor.certificates.ui.CertificateDialogs;
import com.jalnetor.commons.dependency.DependencyLocator;
import com.jalnetor.commons.utils.AndroidUtils;
import com.elmelia.AccountHelper;
import com.elmelia.AdapterFactory;
import com.elmelia.NotificationUtils;
import com.elmelia.ProtocolNames;
import com.elmelia.Strings;
import com.elmelia.activity.MdActivity;
import com.elmelia.eventing.EventBus2;
import com.elmelia.library.R;
import com.elmelia.mail.MailUtils;
import com.elmelia.preferences.Preferences;
import com.elmelia.second.StatusListener;
import com.elmelia.second.SyncRegistry;
import com.elmelia.utils.AppUtils;

import java.util.List;

/**
 * Adapter for the accounts tab: one row per HomeRow plus a trailing "manage accounts" row. It
 * reports no rows at all until setEnabled(true) is called.
 */
public class AccountsListAdapter extends BaseAdapter {
	private MdActivity activity;
	private LayoutInflater inflater;
	private List<HomeRow> accounts = AndroidUtils.newArrayList();
	private Preferences preferences;
	private CertificateStore certificateChecker;
	private IntPairEvent eventManager;
	private EventBus2 eventHub = new EventBus2();
	private SyncRegistry accountStore;
	private boolean enabled;

	public AccountsListAdapter(MdActivity activity) {
		this.activity = activity;
		inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		preferences = Preferences.getCopy();
		certificateChecker = DependencyLocator.getInstance3(CertificateStore.class);
		accountStore = DependencyLocator.getInstance3(SyncRegistry.class);
		eventManager = DependencyLocator.getInstance3(IntPairEvent.class);
		subscribe();
	}

	/**
	 * Status callbacks are posted to the UI thread before redrawing, because Android adapters must
	 * announce data changes on that thread.
	 */
	private void subscribe() {
		eventManager.subscribe(eventHub, new StatusListener() {
			@Override
			public void onStart() {
			}

			@Override
			public void onFolder(String folder) {
				activity.postToUi(new Runnable() {
					@Override
					public void run() {
						notifyDataSetChanged();
					}
				});
			}
		});
	}

	/**
	 * Child views are cached once per inflated row and kept in the row tag, so recycled rows skip
	 * the view lookups.
	 */
	private static class ViewHolder {
		public View account;
		public TextView manageAccounts;
		public View colorMark;
		public View newMailIndicator;
		public TextView displayName;
		public TextView counter;
		public ImageView certificateErrorIndicator;
		public ProgressBar progress;
	}

	private ViewHolder createHolder(View row) {
		ViewHolder holder = new ViewHolder();
		holder.account = AndroidUtils.findViewByIdView(row, R.id.account);
		holder.manageAccounts = (TextView) AndroidUtils.findViewByIdView(row, R.id.manage_accounts);
		holder.displayName = (TextView) row.findViewById(R.id.display_name);
		holder.colorMark = row.findViewById(R.id.color_mark);
		holder.newMailIndicator = row.findViewById(R.id.new_mail_indicator);
		holder.counter = (TextView) row.findViewById(R.id.counter);
		holder.certificateErrorIndicator = (ImageView) row.findViewById(R.id.certificate_error_indicator);
		holder.progress = (ProgressBar) AndroidUtils.findViewByIdView(row, R.id.progress);
		return holder;
	}

	private boolean isCombinedInbox(String account) {
		return accountStore.isPathSyncing(account, "{02730B54-5FCD-4b49-A68B-9FE5DD2B8A77}");
	}

	protected void showCertificateError(String email) {
		CertificateDialogs.show2(activity, email, ProtocolNames.PROTOCOL_SMTP);
	}

	/**
	 * The adapter keeps a copy of the preferences, so a font-size change shows only after this is
	 * called and the list is redrawn.
	 */
	public void reloadPreferences() {
		preferences = Preferences.getCopy();
	}

	@Override
	public int getCount() {
		// A disabled adapter hides every row, including the manage row. Otherwise the count is
		// accounts + 1: with 3 accounts there are 4 rows, and position 3 is the manage row.
		if (!enabled) {
			return 0;
		}
		return accounts.size() + 1;
	}

	@Override
	public Object getItem(int position) {
		// The trailing position returns the AppUtils.sSyncLock marker. The click handler compares
		// it by identity to open account management.
		if (position == AndroidUtils.sizeOf(accounts)) {
			return AppUtils.sSyncLock;
		}
		return accounts.get(position);
	}

	@Override
	public long getItemId(int position) {
		return -1;
	}

	@Override
	public View getView(int position, View row, ViewGroup parent) {
		row = AndroidUtils.inflateOrReuse(row, parent, inflater, R.layout.accounts_list_item);
		AndroidUtils.setBackground(row, NotificationUtils.createDefaultSelector());

		ViewHolder holder = (ViewHolder) row.getTag();
		if (holder == null) {
			holder = createHolder(row);
			row.setTag(holder);
		}

		// Both row kinds share one layout, so each branch shows its own part and hides the other.
		// Otherwise a recycled row would keep its previous state.
		if (position == AndroidUtils.sizeOf(accounts)) {
			AndroidUtils.setGone(holder.account);
			AndroidUtils.showViews(holder.manageAccounts);
			holder.manageAccounts.setText(Strings.manageAccounts() + "...");
		} else {
			AndroidUtils.showViews(holder.account);
			AndroidUtils.setGone(holder.manageAccounts);
			bindView(position, row, holder);
		}
		return row;
	}

	/**
	 * Every view is set on every bind because the row may be a recycled one showing another
	 * account.
	 */
	private void bindView(int position, View row, ViewHolder holder) {
		HomeRow rowModel = accounts.get(position);
		final String name = rowModel.getName();
		holder.displayName.setText(rowModel.getDisplayName());

		if (isCombinedInbox(name)) {
			AndroidUtils.showViews(holder.progress);
			AndroidUtils.setGone(holder.counter);
		} else {
			AndroidUtils.setGone(holder.progress);
			AndroidUtils.showViews(holder.counter);
		}

		// color mark
		if (hasMultipleAccounts()) {
			int color;
			if (AppUtils.isCombinedInbox(name)) {
				color = -7566708;
			} else {
				color = AppUtils.lookupIndex(name);
			}
			holder.colorMark.setBackgroundColor(color);
			holder.colorMark.setVisibility(View.VISIBLE);
		} else {
			holder.colorMark.setVisibility(View.GONE);
		}

		{
			int fontSize = preferences.fontSize;
			// The name is one dip larger than the preference: a font size of 14 gives 15dip.
			holder.displayName.setTextSize(TypedValue.COMPLEX_UNIT_DIP, fontSize + 1);
		}

		// count
		{
			// Zero shows as blank, and a selected row gets a star: 0 gives "*", 5 gives "* 5".
			int n = rowModel.getCount();
			String sCount = n == 0 ? "" : "" + n;

			if (rowModel.isSelected()) {
				if (AndroidUtils.isEmptyString(sCount)) {
					sCount = "*";
				} else {
					sCount = "* " + sCount;
				}
			}
			holder.counter.setText(sCount);
		}

		// The indicator is reset before AdapterFactory.decorateRow receives the row, so a recycled
		// row never carries it over.
		holder.newMailIndicator.setVisibility(View.GONE);
		AdapterFactory.decorateRow(this, position, row);

		//
		// ---- certificate error
		//
		String protocol = MailUtils.encodeText(name);
		// The indicator shows only for IMAP or POP3 names whose SMTP certificate result is
		// invalid. The listener is replaced on every bind so it captures this row's name.
		if (ProtocolNames.isImap(protocol) || ProtocolNames.isPop3(protocol)) {
			boolean hasError = !certificateChecker.getResult(name, ProtocolNames.PROTOCOL_SMTP).isValid();
			holder.certificateErrorIndicator.setVisibility(hasError ? View.VISIBLE : View.GONE);

			holder.certificateErrorIndicator.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					showCertificateError(name);
				}
			});
		} else {
			holder.certificateErrorIndicator.setVisibility(View.GONE);
		}
	}

	private boolean hasMultipleAccounts() {
		return AccountHelper.getAccountCount() > 1;
	}

	/**
	 * The list is kept by reference and read directly by getView.
	 */
	public void setAccounts(List<HomeRow> accounts) {
		this.accounts = accounts;
		notifyDataSetChanged();
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
		notifyDataSetChanged();
	}
}
