/*
 * Lists the accounts that have new mail and opens the inbox of whichever account is tapped.
 * onCreate shows any pending crash report and adds ads to the main layout. It then resolves each
 * email address from the new-mails registry to an Account through Di and binds the accounts to the
 * list. A failure during this setup opens ErrorActivity with the exception, while a failure while
 * handling a tap is only tracked.
 */
package com.elmelia.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.jalnetor.ads.Ads;
import com.elmelia.CrashReport;
import com.elmelia.R;
import com.elmelia.activity.messageslist.MessagesListActivity;
import com.elmelia.adapters.AccountsListAdapter;
import com.elmelia.dependency.Di;
import com.elmelia.diag.GcTracker;
import com.elmelia.diag.Track;
import com.elmelia.models.Account;

import java.util.ArrayList;

public class NewMailsActivity extends MyActivity {
    private ListView _accountsListView;
    private BaseAdapter _accountsListAdapter;

    public static Intent getStartIntent(Context context) {
        return new Intent(context, NewMailsActivity.class);
    }

    public NewMailsActivity() {
        GcTracker.onCtor(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.new_mails);
        CrashReport.showIfAny(this);

        // Setup runs inside one try block, so if any step fails the list may be left without an
        // adapter or a click handler.
        try {
            Ads.append(this, R.id.layout_main);
            ArrayList<Account> accounts = getAccounts();
            _accountsListAdapter = new AccountsListAdapter(accounts);

            _accountsListView = (ListView) findViewById(R.id.accounts_list);
            _accountsListView.setAdapter(_accountsListAdapter);

            bindToEvents();
        } catch (Exception e) {
            ErrorActivity.start(this, e);
        }
    }

    private void bindToEvents() {
        _accountsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try {
                    // The adapter item is cast to Account; an item of a different type throws and
                    // is caught below.
                    Account account = (Account) parent.getItemAtPosition(position);
                    String email = account.email;


                    // Always opens the folder named "INBOX" for the tapped account's address.
                    MessagesListActivity.start(NewMailsActivity.this, email, "INBOX");
                } catch (Exception e) {
                    Track.it(e);
                }
            }
        });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Produces one Account per address, in registry order, and each lookup goes through
     * Di.getAccounts().getByEmail.
     */
    private ArrayList<Account> getAccounts() {
        ArrayList<Account> result = new ArrayList<Account>();

        for (String account : Di.getNewMailsRegistry().getAccountsWithMails()) {
            result.add(Di.getAccounts().getByEmail(account));
        }

        return result;
    }
}
