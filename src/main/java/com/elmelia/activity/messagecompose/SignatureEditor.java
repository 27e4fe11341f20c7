/*
 * Shows a dialog for editing an account signature: a scrolling column with a rich text editor, an
 * editor toolbar, Templates and Manage buttons, and OK and Cancel. show must run first, because it
 * stores the account, activity, dialog, editor and toolbar that the other methods use. Templates
 * lists the account's saved signatures and loads the one picked, hiding the toolbar for raw text
 * ones. Manage passes the account to an AttachmentOpener. OK hands the edited text and the toolbar
 * flag to onConfirm, which subclasses override, then closes the dialog.
 */
package com.elmelia.activity.messagecompose;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.net.Uri;
import android.text.Spannable;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.jalnetor.commons.ViewFinder;
import com.jalnetor.commons.utils.AndroidUtils;
import com.jalnetor.commons.utils.DpUtils;
import com.jalnetor.commons.utils.HtmlUtils;
import com.jalnetor.editor.MyEditText;
import com.jalnetor.editor.MyEditText2;
import com.jalnetor.editor.RichTextController;
import com.elmelia.R_;
import com.elmelia.Strings;
import com.elmelia.database.rows.AccountSignatureRow;
import com.elmelia.library.R;
import com.elmelia.models.AccountModel;
import com.elmelia.utils.AppUtils;

import java.util.List;

import my.android.support.v7.internal.widget.TintButton;
import app.reflect.LayoutBuilder;

public class SignatureEditor {
    private Activity activity;
    private String accountEmail;
    private AlertDialog dialog;
    private MyEditText editor;
    private View toolbar;
    /**
     * Set for raw text signatures: it hides the toolbar and is passed back to onConfirm.
     */
    private boolean toolbarHidden;

    public void show(String accountEmail, Activity activity, CharSequence text, boolean toolbarHidden) {
        this.accountEmail = accountEmail;
        this.activity = activity;
        this.toolbarHidden = toolbarHidden;

        ContextThemeWrapper a = new ContextThemeWrapper(activity, R.style.MyTheme_Black);
        AlertDialog.Builder builder = new AlertDialog.Builder(a);
        LayoutBuilder layoutBuilder = LayoutBuilder.wrap(new LinearLayout(a))
                .setPadding(DpUtils.dpToPx(8))
                .setOrientation2(LinearLayout.VERTICAL);
        View view = layoutBuilder.getView();

        LayoutBuilder scrollContent = LayoutBuilder.addChildView(
                LayoutBuilder.addChildView(layoutBuilder, new ScrollView(a)).fillBothDefault(),
                new LinearLayout(a))
                .setOrientation2(LinearLayout.VERTICAL)
                .fillWidthWrapHeightDefault();

        editor = (MyEditText) LayoutBuilder.addChildView(scrollContent, new MyEditText2(a))
                .fillWidthWrapHeightDefault()
                .setTextValue(text)
                .setHint(Strings.signatureHint())
                .setMarginTop(AppUtils.sCounterB)
                .setMarginBottom(AppUtils.failureCount)
                .setPadding(AppUtils.countC)
                .setBackgroundColor(0xfff4f4f4)
                .setTextColor(0xff000000)
                .getView();

        toolbar = AndroidUtils.getLayoutInflater(a).inflate(R_.layout.editor_toolbar_2, null);
        LayoutBuilder.addChildView(scrollContent, toolbar)
                .fillWidthWrapHeightDefault()
                .setMarginBottom(AppUtils.countC);

        LayoutBuilder buttonRow = LayoutBuilder.addChildView(scrollContent, new LinearLayout(a))
                .fillWidthWrapHeightDefault()
                .setOrientation2(LinearLayout.HORIZONTAL);

        LayoutBuilder.addChildView(buttonRow, new TintButton(a))
                .wrapContentDefault()
                .setTextValue(Strings.keepString("Templates"))
                .setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        showTemplates();
                    }
                });

        LayoutBuilder.addChildView(buttonRow, new TintButton(a))
                .wrapContentDefault()
                .setTextValue(Strings.keepString("Manage"))
                .setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        openAccountSignatures();
                    }
                });

        // The OK button gets its real listener only after show, because AlertDialog's getButton
        // returns the button only once the dialog has been shown. That listener runs confirm,
        // which dismisses the dialog itself.
        builder.setPositiveButton(android.R.string.ok, null);
        builder.setNegativeButton(android.R.string.cancel, null);

        dialog = builder.create();

        dialog.setView(view, 0, 0, 0, 0);
        dialog.show();

        Button button = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
        View.OnClickListener k = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirm();
            }
        };
        button.setOnClickListener(k);

        // Runs after show, so the dialog's views exist when the finder looks them up for editor
        // setup.
        ViewFinder finder = ViewFinder.of(dialog);
        ComposeEditorHelper.setUpEditor(uriConverter, editor, finder, activity);
        AppUtils.clearSpans(editor.getText());
        updateToolbarVisibility();
    }

    private void updateToolbarVisibility() {
        int visibility = toolbarHidden ? View.GONE : View.VISIBLE;
        toolbar.setVisibility(visibility);
    }

    /**
     * Passes the email of the account model found by accountEmail to the AttachmentOpener obtained
     * as a dependency.
     */
    private void openAccountSignatures() {
        AccountModel account = AppUtils.getModels().getByEmail(accountEmail);
        AttachmentOpener o = AndroidUtils.getDependency(AttachmentOpener.class);
        o.open(activity, account.email);
    }

    /**
     * Reads the editor text at click time; toolbarHidden reflects any template picked since show.
     */
    protected void confirm() {
        CharSequence text = editor.getText();
        onConfirm(text, toolbarHidden);
        dialog.dismiss();
    }

    protected void onConfirm(CharSequence text, boolean toolbarHidden) {
    }

    /**
     * Each signature's HTML is rendered for the choice list. A signature that yields no spannable
     * shows as an empty entry, so list positions still line up with indices in signatures.
     */
    protected void showTemplates() {
        String accountEmail = this.accountEmail;
        final List<AccountSignatureRow> signatures = AppUtils.getSignatures(accountEmail);

        List<CharSequence> titles = AndroidUtils.newArrayList();
        for (AccountSignatureRow signature : signatures) {
            Spannable spannable = HtmlUtils.htmlToSpannable(signature.signatureHtml, editor);
            if (spannable != null) {
                titles.add(spannable);
            } else {
                titles.add("");
            }
        }

        // A raw text template is inserted as its HTML source unchanged and hides the toolbar; any
        // other template is converted to a spannable and shows the toolbar.
        DialogInterface.OnClickListener e = new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                AccountSignatureRow s = signatures.get(which);
                setToolbarHidden(s.isRawTextMode);
                refreshToolbarVisibility();
                CharSequence a;
                if (s.isRawTextMode) {
                    a = s.signatureHtml;
                } else {
                    a = HtmlUtils.htmlToSpannable(s.signatureHtml, editor);
                }
                editor.setText(a);
                dialog.dismiss();
            }
        };

        AppUtils.showChoiceDialog(activity, titles, e);
    }

    private void setToolbarHidden(boolean b) {
        this.toolbarHidden = b;
    }

    private void refreshToolbarVisibility() {
        updateToolbarVisibility();
    }

    /**
     * Maps each URI the controller transforms to the result of AppUtils.copyUriToLocal.
     */
    private RichTextController uriConverter = new RichTextController() {

        @Override
        protected Uri transformUri(Uri uri) {
            return AppUtils.copyUriToLocal(uri);
        }
    };
}
