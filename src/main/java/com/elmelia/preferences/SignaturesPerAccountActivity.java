/*
 * Lists the signatures stored for one account, given by the Email extra, and lets the user add,
 * edit, remove and pick the default. Rows are built in code by an anonymous ItemAdapter whose
 * bindView wires each row's check box and overflow button to the row it shows. The in-memory list
 * signatures backs the adapter: additions are appended to it, edits change a row in place, and a
 * removal reloads it from MdUtils. Each action calls MdUtils before the list is redrawn.
 */
package com.elmelia.preferences;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.reflect.ViewBuilder;
import com.jalnetor.commons.toolbar.PopupMenus;
import com.jalnetor.commons.toolbar.ToolbarCallback;
import com.jalnetor.commons.toolbar.ToolbarItem;
import com.jalnetor.commons.utils.AndroidUtils;
import com.jalnetor.commons.utils.MenuItemUtils;
import com.elmelia.NotificationUtils;
import com.elmelia.ItemAdapter;
import com.elmelia.Strings;
import com.elmelia.UnexpectedException;
import com.elmelia.ValueCallback2;
import com.elmelia.activity.MdActivity;
import com.elmelia.database.rows.AccountSignatureRow;
import com.elmelia.library.R;
import com.elmelia.utils.MdUtils;

import java.util.List;

import my.android.support.v7.internal.widget.TintCheckBox;

public class SignaturesPerAccountActivity extends MdActivity {
    /**
     * Holds the account email read from the Email extra. getEmail returns it for loading the list
     * and for new rows.
     */
    private AccountHolder accountHolder = new AccountHolder();
    private ItemAdapter adapter;
    /**
     * Filled by loadSignatures and passed to adapter.setItems. New rows are appended here, and the
     * default check box iterates it.
     */
    private List<AccountSignatureRow> signatures;

    private String getEmail() {
        return accountHolder.email;
    }

    /**
     * Reports the old and new HTML to MdUtils.onSignatureHtmlChanged before overwriting the field,
     * because the old text is gone after the assignment. It then stores the row and redraws.
     */
    private void saveSignature(AccountSignatureRow row, String html) {
        MdUtils.onSignatureHtmlChanged(row.signatureHtml, html);
        row.signatureHtml = html;
        MdUtils.saveSignature(row);
        refreshList();
    }

    private void refreshList() {
        adapter.notifyDataSetChanged();
    }

    /**
     * Passes the row to MdUtils.saveSignatureRow and then re-reads the account's signatures, so
     * the list shows what storage now holds instead of being edited in memory.
     */
    private void removeRow(AccountSignatureRow row) {
        MdUtils.saveSignatureRow(row);
        loadSignatures();
        refreshList();
    }

    /**
     * Raw text rows open the secret editor and others open the text editor, both seeded with the
     * current HTML. The value the editor returns is cast to a String and saved on this same row.
     */
    private void openSignatureEditor(final AccountSignatureRow row) {
        ValueCallback2 rc = new ValueCallback2() {
            @Override
            public void onValue(Object value) {
                String html = (String) value;
                saveSignature(row, html);
            }
        };

        if (row.isRawTextMode) {
            NotificationUtils.showSecretEditor(Strings.signatureEditorTitle(), asActivity(), row.signatureHtml, rc);
        } else {
            NotificationUtils.showTextEditor(Strings.signatureEditorTitle(), asActivity(), row.signatureHtml, rc);
        }
    }

    /**
     * Popup with two entries, Edit (112) and Delete (113). Any other id reaching the callback
     * throws UnexpectedException.
     */
    private void showRowMenu(final View anchor, final AccountSignatureRow row) {
        List<ToolbarItem> items = AndroidUtils.newArrayList();
        items.add(MdUtils.newToolbarItem(112, Strings.keepString("Edit")));
        items.add(MdUtils.newToolbarItem(113, Strings.keepString("Delete")));

        ToolbarCallback rc = new ToolbarCallback() {
            @Override
            public boolean isOverflowEnabled() {
                return false;
            }

            @Override
            public void onItemClick(int itemId, View view) {
                if (itemId == 113) {
                    removeRow(row);
                } else if (itemId == 112) {
                    openSignatureEditor(row);
                } else {
                    throw new UnexpectedException(itemId);
                }
            }
        };

        PopupMenus.createOverflowPopup(anchor, items, rc);
    }

    private void readEmailExtra() {
        Intent intent = getIntent();
        accountHolder.email = intent.getStringExtra("Email");
    }

    /**
     * Replaces the list with a fresh read for the current email and hands it to the adapter.
     * Callers redraw afterwards.
     */
    private void loadSignatures() {
        signatures = MdUtils.getSignatures(getEmail());
        adapter.setItems(signatures);
    }

    /**
     * Appends a plain View to the row builder, sized by MdUtils.sCounterB with the overflow icon
     * as background. It returns the child's builder so createView can position it and use it as
     * the overflow button.
     */
    protected ViewBuilder buildRowLayout(ViewBuilder b) {
        Context context = b.getContext();

        b = ViewBuilder.addChildView(b, new View(context));
        b.setWidth(MdUtils.sCounterB);
        b.setHeightPx(MdUtils.sCounterB);
        b.setMarginLeft(MdUtils.countB);
        b.setMarginRight(MdUtils.countC);
        b.setMarginTop(MdUtils.countC);
        b.setBackground(NotificationUtils.overflowIconBackground(context));
        return b;
    }

    /**
     * Row title: the signature HTML reduced to plain text.
     */
    protected String getSignatureText(AccountSignatureRow row) {
        return NotificationUtils.htmlToPlainText(row.signatureHtml);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        readEmailExtra();

        // Each row view carries its SignatureRowViews as its tag, so bindView can reach the
        // children without searching the hierarchy.
        adapter = new ItemAdapter(this) {
            @Override
            protected View createView(Context context, Object item, int position, ViewGroup parent) {
                SignatureRowViews views = new SignatureRowViews();

                ViewBuilder b = ViewBuilder.wrap(new RelativeLayout(context)).setPadding(MdUtils.countC).setTag(views);

                // The check box gets the id checkbox, which the title and subtitle reference in
                // RIGHT_OF. The subtitle also sits BELOW text1.
                views.checkBox = (CheckBox) ViewBuilder.addChildView(b, new TintCheckBox(context)).wrapContentDefault().addRule(RelativeLayout.ALIGN_PARENT_LEFT).setId(R.id.checkbox).addRule(RelativeLayout.CENTER_VERTICAL).setPaddingRight(MdUtils.failureCount).getView();
                views.overflowButton = buildRowLayout(b).addRule(RelativeLayout.ALIGN_PARENT_RIGHT).setId(R.id.overflow).getView();
                views.titleView = (TextView) ViewBuilder.addChildView(b, new TextView(context)).wrapWidthFillHeightDefault().addRuleWithValue(RelativeLayout.RIGHT_OF, R.id.checkbox).setId(R.id.text1).getView();
                views.subtitleView = (TextView) ViewBuilder.addChildView(b, new TextView(context)).wrapWidthFillHeightDefault().addRuleWithValue(RelativeLayout.RIGHT_OF, R.id.checkbox).addRuleWithValue(RelativeLayout.BELOW, R.id.text1).getView();

                return b.getView();
            }

            @Override
            protected void bindView(View view, Object item, int position) {
                // Listeners are reassigned on every bind, so they act on the signature now shown
                // by these views rather than one bound earlier.
                final AccountSignatureRow signature = AndroidUtils.castUnchecked(item);
                final SignatureRowViews views = (SignatureRowViews) AndroidUtils.getViewTag(view);

                views.titleView.setText(getSignatureText(signature));

                if (signature.isDefault) {
                    views.checkBox.setChecked(true);
                    views.subtitleView.setText(Strings.keepString("(default)"));
                } else {
                    views.checkBox.setChecked(false);
                    views.subtitleView.setText("");
                }

                views.checkBox.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Clears isDefault on every loaded row and then sets it on this one, so at
                        // most one row in memory is the default. Only this row is passed to
                        // MdUtils.saveAccountSignature.
                        for (AccountSignatureRow signature1 : signatures) {
                            signature1.isDefault = false;
                        }

                        signature.isDefault = true;
                        MdUtils.saveAccountSignature(signature);

                        notifyDataSetChanged();
                    }
                });

                views.overflowButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showRowMenu(views.overflowButton, signature);
                    }
                });
            }
        };

        // The adapter must exist before loadSignatures, which calls adapter.setItems.
        View list = ViewBuilder.wrap(new ListView(this)).getView();
        ((ListView) list).setAdapter(adapter);
        loadSignatures();

        setContentView(list);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Ids 111 and 179 are the two handled in onOptionsItemSelected.
        MenuItemUtils.addMenuItemWithIconRes(menu, 111, Strings.keepString("Add signature"), android.R.drawable.ic_menu_add);
        MenuItemUtils.addWithIconAndFlags(menu, 179, Strings.keepString("Add raw HTML signature"), -1, 0);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        int itemId = menuItem.getItemId();

        // Example: choosing 179 on an account with no signatures creates an empty raw row and
        // marks it default because the list is empty. The row is then stored and appended.
        if (itemId == 111 || itemId == 179) {
            AccountSignatureRow row = new AccountSignatureRow();
            row.email = getEmail();

            if (itemId == 111) {
                row.isRawTextMode = false;
                // Normal signatures start from MdUtils.getSentFromFooter; raw HTML ones start
                // empty.
                row.signatureHtml = MdUtils.getSentFromFooter();
            } else if (itemId == 179) {
                row.isRawTextMode = true;
                row.signatureHtml = "";
            }

            if (AndroidUtils.isEmptyList(signatures)) {
                row.isDefault = true;
            }

            // Stored first, then appended to the in-memory list instead of reloading it.
            MdUtils.saveSignature(row);
            signatures.add(row);

            refreshList();
        }

        // Falls through to the superclass even for the handled ids.
        return super.onOptionsItemSelected(menuItem);
    }

    /**
     * Starts the screen without expecting a result; startForResult uses request code 40.
     */
    public static void startForEmail(Context context, String email) {
        Bundle bundle = new Bundle();
        bundle.putString("Email", email);
        AndroidUtils.startActivityWithExtras(context, SignaturesPerAccountActivity.class, bundle);
    }

    public static void startForResult(Activity context, String email) {
        Intent intent = new Intent(context, SignaturesPerAccountActivity.class);
        intent.putExtra("Email", email);
        context.startActivityForResult(intent, 40);
    }

    private static class AccountHolder {
        public String email;
    }

    /**
     * Child views of one row, kept as that row's tag.
     */
    private static class SignatureRowViews {
        protected CheckBox checkBox;
        protected TextView titleView;
        protected TextView subtitleView;
        protected View overflowButton;
    }
}
