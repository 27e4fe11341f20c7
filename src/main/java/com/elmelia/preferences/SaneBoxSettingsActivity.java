package com.elmelia.preferences;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.jalnetor.commons.utils.DialogUtils;
import com.jalnetor.fast.prototype.nav.customization.SaneBoxCache;
import com.elmelia.Strings;
import com.elmelia.activity.MdActivity;
import com.elmelia.database.rows.SaneBoxLoginRow;
import com.elmelia.database.rows.SaneBoxMailboxRow;
import com.elmelia.oauth.OAuthFacadeRegistry;

import java.util.ArrayList;
import java.util.List;

/**
 * The SaneBox logins: adding one signs in with SaneBox (OAuth provider 5, mail facade 2, whose
 * handler stores the login and reads its folders); tapping one offers to remove it with its
 * folders.
 */
public class SaneBoxSettingsActivity extends MdActivity {
	private static final int SANEBOX_PROVIDER = 5;

	private ArrayAdapter<String> adapter;
	private List<SaneBoxLoginRow> logins = new ArrayList<SaneBoxLoginRow>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);

		Button add = new Button(this);
		add.setText(Strings.keepString("Add SaneBox login"));
		add.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Bundle extras = new Bundle();
				extras.putInt("OAuthProviderId", SANEBOX_PROVIDER);
				OAuthFacadeRegistry.getFacade(2).startAuthorization(SaneBoxSettingsActivity.this, extras, 1);
			}
		});
		layout.addView(add);

		ListView list = new ListView(this);
		adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1);
		list.setAdapter(adapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				confirmRemove(logins.get(position));
			}
		});
		layout.addView(list);

		setContentView(layout);
	}

	@Override
	protected void onResume() {
		super.onResume();
		loadLogins();
	}

	/**
	 * Logins are read from storage, where the login handler stores them. A login is shown by the
	 * email of its folders, or by its id before they are read.
	 */
	private void loadLogins() {
		SaneBoxCache cache = SaneBoxCache.getInstance();
		logins = SaneBoxLoginRow.getAll();
		List<String> labels = new ArrayList<String>();
		for (SaneBoxLoginRow login : logins) {
			String label = Strings.keepString("SaneBox login ") + login.id;
			for (SaneBoxMailboxRow mailbox : cache.getMailboxes()) {
				if (mailbox.loginId == login.id && mailbox.email != null) {
					label = mailbox.email;
					break;
				}
			}
			labels.add(label);
		}
		adapter.clear();
		adapter.addAll(labels);
	}

	private void confirmRemove(final SaneBoxLoginRow login) {
		DialogUtils.confirm(this, Strings.keepString("Remove this SaneBox login and its folders?"), new Runnable() {
			@Override
			public void run() {
				SaneBoxCache.getInstance().removeLogin(login.id);
				loadLogins();
			}
		});
	}
}
