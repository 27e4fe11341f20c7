/*
 * Builds and drives the header of a message compose screen: the sender picker, the To, Cc, Bcc and
 * Reply-To address editors, the subject, the attachment, signer and encryption panels, the context
 * toolbar and the send-later bar. A caller constructs it, calls initialize to bind views from the
 * activity layout and load contact completion, and then calls initUndo before any undo or redo
 * command arrives. Focus changes on the address editors, subject, body text and read-only web view
 * all go to onFocusUpdate, which collapses or expands the address rows and rebuilds the toolbar
 * for whatever holds focus. Toolbar and menu picks arrive as integer ids through onValue, which
 * runs undo and redo itself and passes every other id to the activity. Address edits are compared
 * per row and reported by field name to a RecipientFieldListener taken from the activity's event
 * bus.
 */
package com.elmelia.activity.messagecompose;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.text.util.Rfc822Tokenizer;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import address.AddressValidator;
import com.android.ex.chips.RecipientEditTextView;
import com.jalnetor.commons.dependency.DependencyLocator;
import com.jalnetor.commons.spans.Spans;
import com.jalnetor.commons.toolbar.PopupMenus;
import com.jalnetor.commons.toolbar.ToolbarCallback;
import com.jalnetor.commons.toolbar.ToolbarItem;
import com.jalnetor.commons.utils.AndroidUtils;
import com.elmelia.utils.DateUtils;
import com.jalnetor.commons.utils.DpUtils;
import com.jalnetor.commons.utils.ToastUtils;
import com.jalnetor.editor.EditorFactory;
import com.jalnetor.editor.MyEditText;
import com.jalnetor.commons.spans.SpanUtils;
import com.jalnetor.editor.undo.UndoManager;
import com.jalnetor.pub.commons.utils.StringUtils;
import com.elmelia.AccountHelper;
import com.elmelia.AppEventBus;
import com.elmelia.BodyMode;
import com.elmelia.CryptoAlgorithm;
import com.elmelia.CryptoSettingsUtils;
import com.elmelia.FieldGetters;
import com.elmelia.IntListener;
import com.elmelia.ItemPanel;
import com.elmelia.Strings;
import com.elmelia.ThemeIcons;
import com.elmelia.UiHelper;
import com.elmelia.UnexpectedException;
import com.elmelia.activity.MdActivity;
import com.elmelia.activity.addressbook.GroupCache;
import com.elmelia.activity.messageslist.MessageListTheme;
import com.elmelia.autocompletion.ContactAdapter;
import com.elmelia.autocompletion.ContactCompletion;
import com.elmelia.autocompletion.ContactPickerDialog;
import com.elmelia.contacts.ContactInfo;
import com.elmelia.contacts.ContactsCache;
import com.elmelia.database.rows.CryptoSettingsRow;
import com.elmelia.exchange.contacts.ContactStore;
import com.elmelia.library.R;
import com.elmelia.pgp.EncryptionMode;
import com.elmelia.preferences.AccountPreferences;
import com.elmelia.preferences.Preferences;
import com.elmelia.utils.AppUtils;

import my.android.support.v7.internal.widget.TintButton;
import app.reflect.ViewBuilder;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Date;
import java.util.List;

/**
 * Serves as focus listener, click listener and IntListener for the views it binds, so most user
 * input reaches it through onFocusChange, onClick or onValue, and each handler dispatches on the
 * identity of the view or on the id it receives.
 */
public class ComposeHeaderView implements View.OnFocusChangeListener, View.OnClickListener, IntListener {

    /**
     * When true, the body text and spring backgrounds switch colors with the body's focus; when
     * false they stay on the highlight color (see updateDividerColors).
     */
    private boolean focusHighlight;

    /**
     * Only stores the flag; every view field stays null until initialize runs, so no other method
     * may be called before it.
     */
    public ComposeHeaderView(boolean focusHighlight) {
        this.focusHighlight = focusHighlight;
    }

    /**
     * Stays null until initUndo runs; onValue dereferences it for ids 34 and 35 without a check.
     */
    private UndoManager undoManager;
    private TextView sender;
    private LinearLayout ccBccContainer;
    private LinearLayout toolbarLeft;
    private LinearLayout toolbarRight;
    private View paperclip;
    private ImageView importance;
    private ScrollView scroll;
    private LinearLayout attachmentsContainer;
    private TextView recipients;
    private TextView text;
    private MyEditText subject;
    private ComposeState2 cryptoSettings;
    private View recipientsDivider;
    private View senderDivider;
    private View attachmentsDivider;
    private View subjectDivider;
    private View signersDivider;
    private LinearLayout signersContainer;
    private TextView signersLabel;
    private View encryptionDivider;
    private LinearLayout encryptionContainer;
    private TextView encryptionLabel;
    private LinearLayout encryptionProblems;
    private LinearLayout signersProblems;
    /**
     * Remembered so that an encryption panel created later by setEncryptionResult starts with the
     * same filter that setPendingSigner last applied.
     */
    private String pendingSigner;
    private View includeOriginalBar;
    private CheckBox includeOriginalCheck;
    private TextView includeOriginalText;
    private TextView respondInline;
    private WebView readOnlyWebView;
    /**
     * Item ids in the sender menu are indexes into this list, and selectedSender is also an index
     * into it.
     */
    private List<CharSequence> senderNames;
    private int selectedSender;
    private Context context;
    private MessageComposeActivity composeActivity;
    /**
     * Maximum undo history handed to the subject editor's undo manager in initUndo.
     */
    private static final int UNDO_LIMIT = 50;
    private MessageListTheme listState;
    private MessageListTheme.HeaderTheme colors;
    private ThemeIcons chipsHelper;
    /**
     * -1 marks "not computed yet"; a computed value can never be -1, because the mask caps the
     * alpha byte at 0xB0 while -1 has alpha 0xFF.
     */
    private int cachedHighlightColor = -1;

    private int getHighlightColor() {
        // Computed once and then reused, so it follows colors.textColor as it was at the first
        // call. Example: textColor 0xFF202020 AND 0xB0FFFFFF gives 0xB0202020, the same RGB with
        // reduced alpha.
        if (cachedHighlightColor == -1) {
            cachedHighlightColor = colors.textColor & 0xb0ffffff;
        }
        return cachedHighlightColor;
    }

    /**
     * Inflates a fresh address row, gives it the caller's id, appends it to the Cc/Bcc container
     * and then wires it like any other row; the container must already be bound, which initialize
     * ensures before creating the Cc and Bcc rows.
     */
    private RecipientRow addRecipientRow(int id, Context context, String prefix, String hint) {
        View child = View.inflate(context, R.layout.compose_address, null);
        child.setId(id);

        ccBccContainer.addView(child);

        return initRecipientRow(child, prefix, hint);
    }

    /**
     * Groups the views of one address line with the last recipient list reported for it. ccBcc is
     * set only on the To row, and removeButton only on rows built by initRecipientRow, so the To
     * row has no remove button.
     */
    private static class RecipientRow {
        public View container;
        private TextView label;

        private View removeButton;
        private RecipientEditTextView editor;
        public TextView ccBcc;
        public View divider;
        /**
         * Starts empty and is replaced only when onRecipientsChanged detects a difference, so the
         * first non-empty edit of any row is always reported.
         */
        public List<String> recipients = AndroidUtils.newArrayList();
    }

    private RecipientRow toRow;
    private RecipientRow ccRow;
    private RecipientRow bccRow;
    private RecipientRow replyToRow;
    private View selectTextButton;
    /**
     * Toggled by the select-text button; the editor toolbar can be visible only while this is
     * true.
     */
    private boolean toolbarShown = false;
    private View editorToolbar;
    private View cryptoToolbar;
    /**
     * Mode 1 hides both the select-text button and the editor toolbar in updateVisibility; the
     * initial value 2 leaves them to the preferences.
     */
    private int composeMode = 2;
    private AppEventBus eventBus;
    private ViewGroup sendLaterBar;
    private View sendLaterButton;
    private ItemPanel attachmentsPanel;
    private ItemPanel signersList;
    private ItemPanel encryptionList;
    private SignerListAdapter signersPanel;
    private SignerListAdapter encryptionPanel;
    private View spring;

    private boolean isVisible(View e) {
        return e.getVisibility() == View.VISIBLE;
    }

    /**
     * The remove button is shown while the editor is empty and hidden once it has content, so a
     * row can be dismissed only when nothing would be lost.
     */
    private void updateRemoveButton(RecipientRow row) {
        if (AppUtils.isEmpty(row.editor)) {
            showViews(row.removeButton);
        } else {
            hideViews(row.removeButton);
        }
    }

    /**
     * The label is hidden while the editor is empty and shown once it has content.
     */
    private void updateLabelVisibility(RecipientRow row) {
        if (AppUtils.isEmpty(row.editor)) {
            hideViews(row.label);
        } else {
            showViews(row.label);
        }
    }

    /**
     * Builds a RecipientRow from an inflated address layout; colors must be set before this runs,
     * because they are read here.
     */
    private RecipientRow initRecipientRow(View view, String prefix, String hint) {
        final RecipientRow row = new RecipientRow();
        row.container = view;
        row.label = (TextView) AndroidUtils.findViewByIdView(view, R.id.label);
        row.removeButton = AndroidUtils.findViewByIdView(view, R.id.remove);
        row.editor = (RecipientEditTextView) AndroidUtils.findViewByIdView(view, R.id.edit);
        row.divider = AndroidUtils.findViewByIdView(view, R.id.divider);

        row.label.setTextColor(colors.hintColor);
        row.editor.setTextColor(colors.iconColor);

        // Reads the preference on each call, so rows created later follow the current setting.
        if (showDividers()) {
            showViews(row.divider);
        } else {
            hideViews(row.divider);
        }

        row.label.setText(AppUtils.appendColon(StringUtils.toUpperCase(prefix)));
        row.editor.setHint(hint);

        setupRecipientEditor(row.editor);

        updateLabelVisibility(row);
        AppUtils.setClickListener(this, row.removeButton);
        AppUtils.setFocusListener(this, row.editor);
        // Keeps the remove button and label in step with the editor after every edit, including
        // edits made in code through resetRecipients.
        row.editor.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                updateRemoveButton(row);
                updateLabelVisibility(row);
            }
        });
        return row;
    }

    /**
     * One watcher is shared by all four address editors. It finds the edited row by checking
     * whether the Editable is the same object as that editor's text, so all four rows must exist
     * before this is called; initialize calls it only after the Cc and Bcc rows are created.
     */
    private void attachRecipientWatchers() {
        AppUtils.addTextChangedListenerToAll(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Reference comparison is deliberate: two editors with equal text must still be
                // told apart.
                if (s == toRow.editor.getText()) {
                    onRecipientsChanged(toRow, "To");
                } else if (s == ccRow.editor.getText()) {
                    onRecipientsChanged(ccRow, "Cc");
                } else if (s == bccRow.editor.getText()) {
                    onRecipientsChanged(bccRow, "Bcc");
                } else if (s == replyToRow.editor.getText()) {
                    onRecipientsChanged(replyToRow, "Reply-To");
                } else {
                    // Reached only if the watcher were attached to an editor other than the four
                    // rows.
                    throw new UnexpectedException();
                }
            }
        }, toRow.editor, ccRow.editor, bccRow.editor, replyToRow.editor);
    }

    /**
     * Compares the editor's current list with the one stored on the row and, on a difference,
     * stores the new list and notifies the RecipientFieldListener with the field name ("To", "Cc",
     * "Bcc" or "Reply-To").
     */
    private void onRecipientsChanged(RecipientRow row, String name) {
        List<String> recipients = row.editor.R0();
        List<String> old = row.recipients;
        boolean changed;

        int oldSize = AndroidUtils.sizeOf(old);
        int newSize = AndroidUtils.sizeOf(recipients);
        // A size difference is enough. With equal sizes, order is ignored and only new entries are
        // looked up in the old list: [a, b] to [b, a] counts as unchanged, [a, a] to [a, b] counts
        // as changed, but [a, b] to [a, a] counts as unchanged.
        if (oldSize != newSize) {
            changed = true;
        } else {
            changed = false;
            for (String e : recipients) {
                if (!old.contains(e)) {
                    changed = true;
                    break;
                }
            }
        }

        // The stored list is replaced only when a change is reported, so repeated watcher calls
        // with the same contents send no further events.
        if (changed) {
            row.recipients = recipients;
            RecipientFieldListener listener = eventBus.getListener(RecipientFieldListener.class);
            listener.onChanged(name);
        }
    }

    private View addRightButton(int id, String title, int image) {
        return UiHelper.addActionButton(toolbarRight, id, title, image, this);
    }

    private View addRightIcon(int id, int icon) {
        return UiHelper.addToolbarButton(toolbarRight, id, icon);
    }

    private void setupToolbar(View overflowButton, List<ToolbarItem> items, ToolbarCallback callback) {
        PopupMenus.createOverflowPopup(overflowButton, items, callback);
    }

    private void addToolbarIconItem(List<ToolbarItem> items, int id, String title, int icon) {
        items.add(AppUtils.newToolbarItemWithCode(id, title, icon));
    }

    private void addToolbarItem(List<ToolbarItem> items, int id, String title) {
        items.add(AppUtils.newToolbarItem(id, title));
    }

    /**
     * Rebuilt on each overflow click, so the labels follow current state. Text mode 1 (plain)
     * offers "rich text", anything else offers "plain text". Delivery report appears only when the
     * disposition is the default, and "insert quick response" only when there are quick responses.
     */
    private void buildOverflowMenu(View overflowButton) {
        // Items appear in the order they are added. The priority entry always uses id 6 and only
        // its label depends on the text mode, so the handler gets the same id whichever label is
        // shown.
        List<ToolbarItem> items = AndroidUtils.newArrayList();

        addToolbarItem(items, 115, Strings.sendLaterOptionsLabel());

        String scheduleSendMenuItemText = Strings.translate("Add send delay");
        addToolbarItem(items, 110, scheduleSendMenuItemText);

        addToolbarItem(items, 10, Strings.quickReplyLabel());
        addToolbarItem(items, 9, Strings.menuItem9Label());
        addToolbarItem(items, 2, Strings.attachFileLabel());
        // Text mode 1 shows the normal-priority label; any other mode shows the high-priority
        // label.
        if (composeActivity.getTextMode() == 1) {
            addToolbarItem(items, 6, Strings.normalPriorityLabel());
        } else {
            addToolbarItem(items, 6, Strings.highPriorityLabel());
        }

        boolean readReceipt = composeActivity.isDispositionDefault();
        if (readReceipt) {
            addToolbarItem(items, 55, Strings.readReceiptLabel());
        }

        addToolbarItem(items, 128, Strings.encryptionMenuLabel());
        addToolbarItem(items, 4, Strings.shareLabel());
        // Item 7 is offered only when the activity reports at least one template.
        if (composeActivity.getTemplateCount() > 0) {
            addToolbarItem(items, 7, Strings.showAllPartsLabel());
        }

        addToolbarItem(items, 26, Strings.priorityLabel());
        addToolbarItem(items, 11, Strings.spellCheck());
        addToolbarItem(items, 12, Strings.spellLanguage());

        // Picks go through onValue, so an id of 34 or 35 would reach the undo manager and every
        // other id goes to composeActivity.handleCommand.
        setupToolbar(overflowButton, items, new ToolbarCallback() {
            @Override
            public void onItemClick(int id, View view) {
                onValue(id);
            }

            @Override
            public boolean isOverflowEnabled() {
                return true;
            }
        });
    }

    /**
     * Builds a popup with one item per sender name, using each name's list index as its item id.
     */
    private void showSenderMenu(View view) {
        List<ToolbarItem> items = AndroidUtils.newArrayList();
        int index = 0;
        for (CharSequence name : senderNames) {
            // Indexes start at 0 and follow senderNames, which is what lets onItemClick look the
            // name up with senderNames.get(id).
            items.add(AppUtils.newToolbarItem(index, name.toString()));
            index++;
        }

        setupToolbar(view, items, new ToolbarCallback() {
            @Override
            public void onItemClick(int id, View v) {
                // The previous index is captured before selectedSender is overwritten, so
                // switchAccount receives both the old and the new index.
                int oldIndex = selectedSender;
                CharSequence name = senderNames.get(id);
                sender.setText(name);
                selectedSender = id;
                composeActivity.switchAccount(oldIndex, id);
            }

            @Override
            public boolean isOverflowEnabled() {
                return false;
            }
        });
    }

    /**
     * Lets the activity refresh menu labels after state changes; overflowButton must already
     * exist, which needs updateToolbar to have taken one of its focus branches.
     */
    public void rebuildOverflowMenu() {
        buildOverflowMenu(overflowButton);
    }

    @Override
    public void onValue(int id) {
        // Ids 34 and 35 come from the subject's undo and redo buttons and work on the subject's
        // undo manager; the body uses ids 30 and 31, which go to the activity like all other ids.
        if (id == 34) {
            undoManager.undo();
        } else if (id == 35) {
            undoManager.redo();
        } else {
            composeActivity.handleCommand(id);
        }
    }

    private View addLeftButton(int id, String title, int image) {
        return UiHelper.addActionButton(toolbarLeft, id, title, image, this);
    }

    private MdActivity activity;

    /**
     * The button is recreated each time the toolbar is rebuilt, and a click rebuilds the menu so
     * labels match the state at that moment.
     */
    private void addOverflowButton() {
        overflowButton = addRightIcon(R.id.overflow, R.drawable.ic_overflow_small_holo_dark);
        overflowButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                buildOverflowMenu(overflowButton);
            }
        });
    }

    // Stops a running fling by aborting the private scroller of the ScrollView.
    private void stopScrollerAnimation(ScrollView scroll) {
        // Uses reflection on the platform ScrollView's private scroller field; if the field or
        // method cannot be found or called, the exception is printed and the method returns
        // without effect.
        try {
            Field field = ScrollView.class.getDeclaredField("mScroller");
            field.setAccessible(true);
            Object scroller = field.get(scroll);
            if (scroller != null) {
                Class<?> cls = scroller.getClass();
                Method method = cls.getDeclaredMethod("abortAnimation");
                method.setAccessible(true);
                method.invoke(scroller);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The scroll is stopped before focus moves, and the focus request runs even when stopping the
     * scroll failed.
     */
    protected void stopScrollAndFocusText() {
        stopScrollerAnimation(scroll);
        text.requestFocus();
    }

    private void setupRecipientEditor(RecipientEditTextView editor) {
        // Each editor gets its own validator and RFC 822 tokenizer, so addresses are split and
        // checked per editor.
        AddressValidator validator = new AddressValidator();

        editor.setTokenizer(new Rfc822Tokenizer());
        editor.setValidator(validator);

        setupContactAdapter(editor);
    }

    private void setupContactAdapter(AutoCompleteTextView editor) {
        // All editors share the completion data built in initialize, so contactCompletion must be
        // filled before any editor is set up.
        ContactAdapter adapter = new ContactAdapter(context, null, contactCompletion.getContacts(),
                contactCompletion.getSelectedIds(), false, 11, false);
        // The adapter is loaded before it is attached, so the first lookup already has data.
        adapter.load();

        editor.setAdapter(adapter);
    }

    private void hideViews(View... views) {
        AppUtils.hideViews(views);
    }

    /**
     * Flips the flag and recomputes all dependent visibilities at once.
     */
    protected void toggleToolbar() {
        toolbarShown = !toolbarShown;
        updateVisibility();
    }

    private void updateVisibility() {
        Preferences p = Preferences.getCurrent();

        // Worked example: preference on, toolbarShown true, mode 2 and body focused makes the
        // editor toolbar VISIBLE and the crypto toolbar GONE; losing body focus makes the editor
        // toolbar GONE and, with the crypto preference on, the crypto toolbar VISIBLE.
        int editorVisibility = !p.showEditorToolbar ? View.GONE : View.VISIBLE;
        AndroidUtils.setVisibility(composeMode == 1 ? View.GONE : editorVisibility, selectTextButton);
        // The editor toolbar needs all of: the preference on, toolbarShown true, a mode other than
        // 1, and focus in the body text.
        int toolbarVisibility = !toolbarShown || composeMode == 1 ? View.GONE : editorVisibility;
        AndroidUtils.setVisibility(!text.hasFocus() ? View.GONE : toolbarVisibility, editorToolbar);
        int cryptoVisibility = !p.showCryptoBarOnComposeScreen ? View.GONE : View.VISIBLE;
        // This reads the editor toolbar's visibility just set above, so the two toolbars are never
        // shown together and this step has to stay after that one.
        AndroidUtils.setVisibility(editorToolbar.getVisibility() != View.VISIBLE ? cryptoVisibility : View.GONE,
                cryptoToolbar);
    }

    private void appendRecipients(RecipientRow row, List<String> addresses) {
        for (String address : addresses) {
            // Each address goes through the editor's y0 call and the result is appended in list
            // order; every append fires the row's text watchers.
            String token = row.editor.y0(address);
            row.editor.append(token);
        }
    }

    private void appendRecipientNames(RecipientRow row, String... names) {
        List<String> list = AndroidUtils.listOf(names);
        appendRecipients(row, list);
    }

    /**
     * Rebuilds the collapsed summary line from the To, Cc and Bcc texts joined with no separator
     * of their own.
     */
    private void updateToLine() {
        StringBuilder sb = new StringBuilder();
        String to = toRow.editor.getText().toString();
        String cc = ccRow.editor.getText().toString();
        String bcc = bccRow.editor.getText().toString();
        sb.append(to);
        if (cc.length() != 0) {
            sb.append(cc);
        }
        if (bcc.length() != 0) {
            sb.append(bcc);
        }
        // Only one trailing ", " is removed. Example: To "a@x, " and Bcc "b@y, " give "a@x, b@y,
        // ", which becomes "a@x, b@y".
        int index = sb.lastIndexOf(", ");
        if (index != -1 && index == sb.length() - 2) {
            sb.replace(index, index + 2, "");
        }
        String text = sb.toString().trim();
        // An empty result shows the To label in fixed grey instead of the theme color, which acts
        // as a placeholder.
        if (text.length() == 0) {
            recipients.setText(Strings.toLabel());
            recipients.setTextColor(0xFF888888);
        } else {
            recipients.setText(text);
            recipients.setTextColor(colors.textColor);
        }
    }

    /**
     * The branches are checked in priority order: any address row, then subject, then body, then
     * the read-only web view. Each branch clears and refills both toolbar halves, and when nothing
     * matches, the whole toolbar is hidden.
     */
    private void updateToolbar(View v) {
        // Reply-To is included here, so it gets the add-recipients button even though
        // onFocusUpdate does not treat it as one of the collapsible rows.
        RecipientRow row = findFocusedRow(toRow, ccRow, bccRow, replyToRow);

        if (row != null) {
            clearToolbars();
            // Setting a click listener afterwards replaces any listener the helper attached, so
            // this button opens the contact picker directly instead of going through onValue.
            View button = addLeftButton(27, Strings.addRecipientsLabel(), R.drawable.set_a_add_dark);

            final RecipientRow focusedRow = row;
            // The row is captured at build time, so the picker fills the row that had focus when
            // the toolbar was built.
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openAddContacts(focusedRow);
                }
            });

            updateSendLaterBar();
            addOverflowButton();
        } else if (subject.hasFocus()) {
            clearToolbars();
            // Subject undo and redo use ids 34 and 35, which onValue handles with the subject's
            // undo manager.
            addLeftButton(34, Strings.undoLabel(), R.drawable.set_a_undo_dark);
            addLeftButton(35, Strings.redoLabel(), R.drawable.set_a_redo_dark);

            updateSendLaterBar();
            addOverflowButton();
        } else if (text.hasFocus()) {
            clearToolbars();
            // Body undo and redo use ids 30 and 31, which onValue passes to the activity.
            addLeftButton(30, Strings.undoLabel(), R.drawable.set_a_undo_dark);
            addLeftButton(31, Strings.redoLabel(), R.drawable.set_a_redo_dark);
            // The field is reassigned on each rebuild, so updateVisibility always acts on the
            // button currently in the toolbar.
            selectTextButton = addLeftButton(32, Strings.selectTextLabel(), R.drawable.set_a_select_text_dark);
            selectTextButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    toggleToolbar();
                }
            });

            updateSendLaterBar();
            addOverflowButton();
        } else if (readOnlyWebView.hasFocus()) {
            clearToolbars();
            View button = addLeftButton(33, Strings.backLabel(), R.drawable.set_a_up_dark);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // The flag is set only for the duration of the call and is reset in
                        // finally, even if stopping the scroll or moving focus throws.
                        MessageListTheme.debugMode = true;
                        stopScrollAndFocusText();
                    } finally {
                        MessageListTheme.debugMode = false;
                    }
                }
            });

            updateSendLaterBar();
            addOverflowButton();
        } else {
            hideViews(toolbar);
        }

        // Runs after every branch, so the editor and crypto toolbars follow the new focus even
        // when the main toolbar is hidden.
        updateVisibility();
    }

    /**
     * Returns the first row in argument order whose editor has focus, or null.
     */
    private RecipientRow findFocusedRow(RecipientRow... rows) {
        for (RecipientRow row : rows) {
            if (row.editor.hasFocus()) {
                return row;
            }
        }
        return null;
    }

    /**
     * Returns the first view whose text has length 0, or null when all are filled.
     */
    private View findEmptyView(TextView... views) {
        for (TextView view : views) {
            if (view.getText().length() == 0) {
                return view;
            }
        }
        return null;
    }

    /**
     * Makes the toolbar visible again and empties both halves; each focus branch then adds its own
     * buttons.
     */
    private void clearToolbars() {
        showViews(toolbar);
        toolbarLeft.removeAllViews();
        toolbarRight.removeAllViews();
    }

    /**
     * Recreates the send button with the current icon; the field is later used by
     * showSendLaterInfo to change that icon.
     */
    private void updateSendLaterBar() {
        sendLaterButton = addRightButton(8, Strings.sendLabel(), getSendIconRes());
    }

    /**
     * Reads the activity's current delay fields, not any parameters, so those fields must be
     * updated before the icon is refreshed.
     */
    private int getSendIconRes() {
        SendLaterTime.Delay delay = composeActivity.delayExpression;
        Date delayedUntil = composeActivity.delayedUntil;

        // The plain send icon appears only when neither a relative delay nor an absolute time is
        // set.
        if (delay == null && delayedUntil == null) {
            return R.drawable.set_a_send_dark;
        } else {
            return R.drawable.ic_schedule_send_holo_dark;
        }
    }

    public void setSubject(String value) {
        subject.setText(value);
    }

    public String getSubject() {
        return subject.getText().toString();
    }

    public void setReplyToAddresses(String[] addresses) {
        // Replaces the Reply-To contents entirely; a null array ends up as an empty row if
        // AndroidUtils.listOf passes null through.
        resetRecipientNames(replyToRow, addresses);
    }

    public void setReplyToAddressList(List<String> addresses) {
        setReplyToAddresses(AndroidUtils.toTypedArray(addresses, String.class));
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Every focus gain or loss, on any bound view, recomputes the collapsed state, toolbar and
        // background colors.
        onFocusUpdate(v);
    }

    @Override
    public void onClick(View v) {
        if (v == sender) {
            showSenderMenu(v);
        } else if (v == recipients) {
            expandRecipients();
            AppUtils.showSoftKeyboard(toRow.editor);
        } else if (v == toRow.ccBcc) {
            showViews(ccRow.container, bccRow.container);
            updateCcBccLabels();
            requestFocusSafely(findEmptyView(ccRow.editor, bccRow.editor));
        } else if (v == ccRow.removeButton) {
            toRow.editor.requestFocus();
            hideViews(ccRow.container);
            updateCcBccLabels();
        } else if (v == bccRow.removeButton) {
            toRow.editor.requestFocus();
            hideViews(bccRow.container);
            updateCcBccLabels();
        } else if (v == replyToRow.removeButton) {
            hideViews(replyToRow.container);
        } else if (v == includeOriginalText) {
            // Clicking the label toggles the box in code, while a click on the box itself is
            // already toggled by the CheckBox, so both paths end in the same sync call.
            includeOriginalCheck.toggle();
            onIncludeOriginalChanged();
        } else if (v == includeOriginalCheck) {
            onIncludeOriginalChanged();
        } else if (v == paperclip) {
            onValue(2);
        } else if (v == importance) {
            onValue(26);
        } else if (v == spring) {
            text.requestFocus();
            AppUtils.showSoftKeyboard(text);
        }
    }

    private void onFocusUpdate(View v) {
        // Only To, Cc and Bcc count here; focus in Reply-To, the subject or the body collapses the
        // address rows into the summary line.
        if (!toRow.editor.hasFocus() && !ccRow.editor.hasFocus() && !bccRow.editor.hasFocus()) {
            showViews(recipients);
            if (showDividers()) {
                showViews(recipientsDivider);
            }
            // The summary text is rebuilt on each collapse, so it reflects edits made while the
            // rows were expanded.
            hideViews(toRow.container, ccRow.container, bccRow.container);
            updateToLine();
        } else {
            hideViews(recipients, recipientsDivider);
            showViews(toRow.container);
        }

        updateToolbar(v);
        updateDividerColors();
    }

    /**
     * Swaps the summary line for the To row and focuses it; that focus change then triggers
     * onFocusUpdate through the listener.
     */
    private void expandRecipients() {
        hideViews(recipients, recipientsDivider);
        showViews(toRow.container);
        toRow.editor.requestFocus();
        updateCcBccLabels();
    }

    public void openRecipients() {
        expandRecipients();
        // Runs the focus update at once instead of waiting for the focus callback, so the toolbar
        // matches the expanded state right away.
        onFocusUpdate(null);
    }

    private void resetRecipients(ComposeHeaderView.RecipientRow row, List<String> addresses) {
        List<String> values;
        // A null list is treated as empty, so the row is cleared.
        if (addresses == null) {
            values = AndroidUtils.emptyList();
        } else {
            values = addresses;
        }

        // Clearing and each append fire the row's watchers, so onRecipientsChanged may report
        // several changes during one reset; the summary line is rebuilt once at the end.
        row.editor.setText(null);
        appendRecipients(row, values);
        updateToLine();
    }

    /**
     * Does nothing for null, which lets callers pass findEmptyView's result directly.
     */
    private void requestFocusSafely(View e) {
        if (e == null) {
            return;
        }
        e.requestFocus();
    }

    private void resetRecipientNames(ComposeHeaderView.RecipientRow row, String... names) {
        resetRecipients(row, AndroidUtils.listOf(names));
    }

    /**
     * Rows that already hold text are forced visible first, so a filled Cc or Bcc is never left
     * hidden.
     */
    private void updateCcBccLabels() {

        if (AppUtils.getTextLength(ccRow.editor) != 0) {
            showViews(ccRow.container);
        }

        if (AppUtils.getTextLength(bccRow.editor) != 0) {
            showViews(bccRow.container);
        }

        // The toggle label names whatever is still hidden: both visible hides it, only Cc visible
        // shows "Bcc", only Bcc visible shows "Cc", and neither shows "Cc/Bcc".
        showViews(toRow.ccBcc);

        if (isVisible(ccRow.container) && isVisible(bccRow.container)) {
            hideViews(toRow.ccBcc);
        } else if (isVisible(ccRow.container)) {
            toRow.ccBcc.setText("Bcc");
        } else if (isVisible(bccRow.container)) {
            toRow.ccBcc.setText("Cc");
        } else {
            toRow.ccBcc.setText("Cc/Bcc");
        }

        updateLabelVisibility(toRow);
        updateLabelVisibility(ccRow);
        updateLabelVisibility(bccRow);
    }

    private void showViews(View... views) {
        AppUtils.setViewsVisibility(views);
    }

    public void setComposeMode(int mode) {
        // Stored first because updateVisibility reads the field.
        composeMode = mode;

        updateVisibility();
    }

    private ContactCompletion contactCompletion;

    /**
     * Appends each contact's display name, not a separate address field, and leaves the row's
     * earlier contents in place.
     */
    protected void addContactsToRow(RecipientRow row, List<ContactInfo> addresses) {
        for (ContactInfo e : addresses) {
            appendRecipientNames(row, e.getDisplayName());
        }
    }

    private void openAddContacts(final RecipientRow row) {
        final ContactPickerDialog picker = new ContactPickerDialog(context);
        // The handler runs on every dismissal, so closing the picker with nothing selected appends
        // nothing but still shows a count of 0.
        picker.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                List<ContactInfo> addresses = picker.getSelectedContacts();
                ToastUtils.showShort(String.format("Selected %s contacts", addresses.size()));
                addContactsToRow(row, addresses);
            }
        });
        picker.show();
    }

    public void setToAddresses(String[] addresses) {
        resetRecipientNames(toRow, addresses);
    }

    public void addRecipientsIfNew(String address) {
        // Null or empty input and whitespace-only input both return before any row is touched.
        if (AndroidUtils.isEmptyString(address)) {
            return;
        }
        if (AndroidUtils.isEmptyString(address.trim())) {
            return;
        }

        RecipientRow[] rows = new RecipientRow[] {
                toRow,
                ccRow,
                bccRow,
                replyToRow };

        // For each of the four rows, every entry that AndroidUtils.equal matches with address is
        // dropped. Example: To [a, b, a] and address a becomes [b].
        for (RecipientRow row : rows) {
            List<String> oldList = row.editor.R0();
            List<String> newList = AndroidUtils.newArrayList();
            for (String s : oldList) {
                if (AndroidUtils.equal(s, address)) {
                    continue;
                }

                newList.add(s);
            }

            // A row is rewritten only when at least one entry was dropped, so rows without a match
            // keep their text untouched.
            if (AndroidUtils.sizeOf(oldList) != AndroidUtils.sizeOf(newList)) {
                resetRecipients(row, newList);
            }
        }
    }

    public void setCcAddresses(String[] addresses) {
        resetRecipientNames(ccRow, addresses);
    }

    public void setBccAddresses(String[] addresses) {
        resetRecipientNames(bccRow, addresses);
    }

    /**
     * 1 shows the high icon, 2 hides the icon, 3 shows the low icon; any other value throws.
     */
    public void setImportance(int value) {
        if (value == 1) {
            AndroidUtils.show(importance);
            importance.setImageResource(R.drawable.importance_high);
        } else if (value == 2) {
            AndroidUtils.hide(importance);
        } else {
            if (value != 3) {
                throw new RuntimeException("Unexpected: " + value);
            }
            AndroidUtils.show(importance);
            importance.setImageResource(R.drawable.importance_low);
        }
    }

    public void showAttachments(AttachmentList attachments) {
        // An empty list hides both the panel and its divider and leaves the old panel content in
        // place.
        if (attachments.size() == 0) {
            hideViews(attachmentsContainer);
            hideViews(attachmentsDivider);
            return;
        }

        showViews(attachmentsContainer);
        if (showDividers()) {
            showViews(attachmentsDivider);
        }

        // A new adapter is built on every call, so the panel always shows the list passed in.
        AttachmentListAdapter adapter = new AttachmentListAdapter(cryptoSettings, activity, attachments);

        attachmentsPanel.setContent(adapter);
    }

    public void initialize(ComposeState2 cryptoSettings, final MessageComposeActivity activity,
                           List<CharSequence> senderNames) {
        // These fields come first because colors and the activity are used by findView, row setup
        // and contact completion below.
        this.cryptoSettings = cryptoSettings;
        this.composeActivity = activity;
        this.activity = activity;
        this.eventBus = activity.getEventBus();
        this.context = activity;
        this.senderNames = senderNames;
        chipsHelper = new ThemeIcons(activity);
        this.listState = MessageListTheme.get(context);
        this.colors = listState.headerTheme;

        // The three caches are looked up through the dependency locator and must already be
        // registered there.
        ContactsCache contactsCache = DependencyLocator.getInstance3(ContactsCache.class);
        GroupCache groupCache = DependencyLocator.getInstance3(GroupCache.class);
        ContactStore contactStore = DependencyLocator.getInstance3(ContactStore.class);

        contactCompletion = new ContactCompletion();
        contactCompletion.setContacts(contactsCache.getContacts());
        contactCompletion.setContacts(contactStore.getAllEmailAddresses());
        contactCompletion.filterContacts(groupCache.getAll());

        List<ContactInfo> accountAddresses = AndroidUtils.newArrayList();

        // Each account address that completion cannot find by name is added as a contact, with the
        // name from that account's signature and a display form built from both.
        for (String address : AccountHelper.getAccountEmails()) {
            ContactInfo contact = contactCompletion.findByName(address);
            if (contact == null) {
                AccountPreferences preferences = AccountPreferences.forEmail(address);
                String name = AppUtils.getSignature(preferences);
                contact = new ContactInfo();
                contact.address = address;
                contact.name = name;
                contact.displayName = AppUtils.toUnicodeAddress(address, name);
                accountAddresses.add(contact);
            }
        }

        contactCompletion.setContacts(accountAddresses);
        contactCompletion.setShowAll(true);

        // From here views are taken from the activity's layout through findView, which depends on
        // the activity field set above.
        scroll = (ScrollView) findView(R.id.scroll);

        attachmentsContainer = (LinearLayout) findView(R.id.attachments_container);
        attachmentsPanel = new ItemPanel(attachmentsContainer);

        signersLabel = (TextView) findView(R.id.signers_label);
        signersContainer = (LinearLayout) findView(R.id.signers_container);
        signersProblems = (LinearLayout) findView(R.id.signers_problems);
        signersList = new ItemPanel(signersContainer);

        DpUtils.setTextSize(signersLabel, colors.summarySize);

        encryptionLabel = (TextView) findView(R.id.encryption_label);
        encryptionContainer = (LinearLayout) findView(R.id.encryption_container);
        encryptionProblems = (LinearLayout) findView(R.id.encryption_problems);
        encryptionList = new ItemPanel(encryptionContainer);

        DpUtils.setTextSize(encryptionLabel, colors.summarySize);

        includeOriginalBar = findView(R.id.include_original_bar);
        includeOriginalCheck = (CheckBox) findView(R.id.include_original_check);
        includeOriginalText = (TextView) findView(R.id.include_original_check_text);
        readOnlyWebView = (WebView) findView(R.id.message_read_only_web_view);
        respondInline = (TextView) findView(R.id.respond_inline);
        toolbar = findView(R.id.toolbar);
        toolbarLeft = (LinearLayout) findView(R.id.toolbar_left);
        toolbarRight = (LinearLayout) findView(R.id.toolbar_right);
        sender = (TextView) findView(R.id.sender);
        subject = (MyEditText) findView(R.id.subject);

        senderDivider = findView(R.id.sender_divider);
        recipientsDivider = findView(R.id.recipients_divider);
        subjectDivider = findView(R.id.subject_divider);
        attachmentsDivider = findView(R.id.attachments_container_divider);
        signersDivider = findView(R.id.signers_container_divider);
        encryptionDivider = findView(R.id.encryption_container_divider);

        // Divider visibility follows the preference as it stands during initialization; later
        // preference changes affect only views updated afterward.
        if (showDividers()) {
            showViews(senderDivider, recipientsDivider, subjectDivider);
        } else {
            hideViews(senderDivider, recipientsDivider, subjectDivider);
        }

        int white = 0xffffffff;
        AppUtils.setForegroundColorOnSelection(subject, white);

        text = (TextView) findView(R.id.text);
        paperclip = findView(R.id.paperclip);
        importance = (ImageView) findView(R.id.importance);
        ccBccContainer = (LinearLayout) findView(R.id.cc_bcc_container);

        // These colors are fixed and do not come from the theme.
        includeOriginalBar.setBackgroundColor(0xFFAAAAAA);
        includeOriginalText.setTextColor(0xff222222);
        respondInline.setTextColor(0xff222222);

        final Context c = this.getContext();

        AndroidUtils.setBackgrounds(UiHelper.createRippleBackground(c), paperclip);
        AndroidUtils.setBackgrounds(UiHelper.createRippleBackground(c), importance);

        {
            // The To row is wired by hand instead of through initRecipientRow: it has a Cc/Bcc
            // toggle and no remove button, and its watcher updates only the label.
            View editor = findView(R.id.to);
            final RecipientRow row = new RecipientRow();
            this.toRow = row;
            row.container = editor;
            row.editor = (RecipientEditTextView) AndroidUtils.findViewByIdView(editor, R.id.edit);
            row.label = (TextView) AndroidUtils.findViewByIdView(editor, R.id.label);
            row.ccBcc = (TextView) AndroidUtils.findViewByIdView(editor, R.id.cc_bcc);
            row.divider = AndroidUtils.findViewByIdView(editor, R.id.divider);
            // Dividers here are set with one boolean call, which sets them from the preference
            // either way.
            AppUtils.setVisibility(showDividers(), row.divider);

            row.label.setTextColor(colors.hintColor);
            row.editor.setTextColor(colors.iconColor);

            row.label.setText(AppUtils.appendColon(StringUtils.toUpperCase(Strings.toLabel())));
            row.editor.setHint(Strings.toLabel());

            setupRecipientEditor(row.editor);

            AppUtils.setClickListener(ComposeHeaderView.this, row.ccBcc);
            AppUtils.setFocusListener(ComposeHeaderView.this, row.editor);

            row.editor.addTextChangedListener(new TextWatcher() {
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    updateLabelVisibility(toRow);
                }
            });

        }

        // The summary line is bound before updateToLine runs further down.
        recipients = (TextView) findView(R.id.recipients);

        editorToolbar = findView(R.id.editor_toolbar);
        setLongClickTip(AndroidUtils.findViewByIdView(editorToolbar, R.id.smile), Strings.translate("Insert emoticon"));
        setLongClickTip(AndroidUtils.findViewByIdView(editorToolbar, R.id.add_link), Strings.translate("Insert link"));
        setLongClickTip(AndroidUtils.findViewByIdView(editorToolbar, R.id.image), Strings.translate("Insert image"));

        setLongClickTip(AndroidUtils.findViewByIdView(editorToolbar, R.id.bold), Strings.translate("Bold"));
        setLongClickTip(AndroidUtils.findViewByIdView(editorToolbar, R.id.italic), Strings.translate("Italic"));
        setLongClickTip(AndroidUtils.findViewByIdView(editorToolbar, R.id.underline), Strings.translate("Underline"));
        setLongClickTip(AndroidUtils.findViewByIdView(editorToolbar, R.id.strikethrough), Strings.translate("Strikethrough"));
        setLongClickTip(AndroidUtils.findViewByIdView(editorToolbar, R.id.color), Strings.translate("Text color"));
        setLongClickTip(AndroidUtils.findViewByIdView(editorToolbar, R.id.highlight), Strings.translate("Text highlight"));

        setLongClickTip(AndroidUtils.findViewByIdView(editorToolbar, R.id.bullets), Strings.translate("Insert list"));
        setLongClickTip(AndroidUtils.findViewByIdView(editorToolbar, R.id.size), Strings.translate("Text size"));
        setLongClickTip(AndroidUtils.findViewByIdView(editorToolbar, R.id.font), Strings.translate("Font"));

        setLongClickTip(AndroidUtils.findViewByIdView(editorToolbar, R.id.subscript), Strings.translate("Subscript"));
        setLongClickTip(AndroidUtils.findViewByIdView(editorToolbar, R.id.superscript), Strings.translate("Superscript"));
        setLongClickTip(AndroidUtils.findViewByIdView(editorToolbar, R.id.clear_formatting), Strings.translate("Remove formatting"));

        cryptoToolbar = findView(R.id.crypto_toolbar);
        sendLaterBar = (ViewGroup) findView(R.id.send_later_bar);
        spring = findView(R.id.spring);

        sender.setEllipsize(TextUtils.TruncateAt.END);

        updateDividerColors();
        text.setTextColor(colors.textColor);

        DpUtils.setTextSize(sender, colors.titleSize);

        sender.setTextColor(colors.backgroundColor);

        AppUtils.setClickListener(this, paperclip, importance, recipients, includeOriginalCheck, includeOriginalText);

        // Only with more than one sender is the sender line made clickable, so a single account
        // never opens the picker.
        if (this.senderNames.size() > 1) {
            AppUtils.setClickListener(this, sender);
        }

        subject.setTextColor(colors.textColor);

        // Reply-To is set up before Cc and Bcc, and all four rows exist before the shared watcher
        // is attached below.
        replyToRow = initRecipientRow(findView(R.id.reply_to), Strings.replyToLabel(), Strings.replyToLabel());
        ccRow = addRecipientRow(R.id.cc, getContext(), Strings.ccLabel(), Strings.ccLabel());
        bccRow = addRecipientRow(R.id.bcc, getContext(), Strings.bccLabel(), Strings.bccLabel());

        // Cc and Bcc start hidden; updateCcBccLabels later shows any that already hold text.
        hideViews(ccRow.container, bccRow.container);

        // Starts with the importance icon hidden.
        setImportance(2);
        attachRecipientWatchers();

        // Keeps explicit text color spans in the subject on the current highlight color.
        AppUtils.addTextChangedListenerToAll(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {

                // Only foreground color spans that cover the whole text are considered; partial
                // spans are left as they are.
                for (Object span : SpanUtils.getSpans(s)) {
                    if (!(span instanceof ForegroundColorSpan)) {
                        continue;
                    }

                    if (SpanUtils.isWholeTextSpan(s, span)) {
                        ForegroundColorSpan s2 = (ForegroundColorSpan) span;
                        // A span already carrying the highlight color is skipped, which keeps this
                        // from replacing the same span again and again.
                        if (s2.getForegroundColor() != getHighlightColor()) {
                            int flags = s.getSpanFlags(span);
                            int start = s.getSpanStart(span);
                            int end = s.getSpanEnd(span);
                            // The replacement keeps the old span's start, end and flags, so only
                            // the color changes.
                            s.removeSpan(span);
                            Spans.setSpan(s,
                                    new ForegroundColorSpan(getHighlightColor()), start,
                                    end, flags);
                        }
                    }
                }
            }
        }, subject);

        // Sets the collapsed line to the placeholder or to any text already present before the
        // first focus update.
        updateToLine();

        AppUtils.setFocusListener(this, subject, text, readOnlyWebView);

        updateCcBccLabels();

        // Toolbar, editor toolbar and all optional panels start hidden; the focus update and the
        // set*Result calls show them as needed.
        hideViews(toolbar);

        hideViews(editorToolbar);
        hideViews(attachmentsContainer, attachmentsDivider);

        hideViews(signersLabel, signersContainer, signersDivider);

        hideViews(encryptionLabel, encryptionContainer, encryptionDivider);

        // Called with null because no view triggered it; this sets the initial collapsed or
        // expanded state and the first toolbar.
        onFocusUpdate(null);
    }

    private View toolbar;
    private View overflowButton;

    /**
     * Builds the undo manager for the subject only; body undo and redo go to the activity as ids
     * 30 and 31.
     */
    public void initUndo() {
        undoManager = EditorFactory.forEditText(subject, UNDO_LIMIT).getUndoManager();
    }

    public void setLongClickTip(View button, final String tip) {
        button.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                activity.showDebugToast(tip);
                // Returning true consumes the long click, so no other long-click handling runs on
                // that button.
                return true;
            }
        });
    }

    /**
     * Changes the background colors of the body text and the spring view, not of any divider.
     */
    private void updateDividerColors() {
        // With focusHighlight on, the body and spring use highlightColor while the body has focus
        // and actionColor otherwise.
        if (focusHighlight) {
            if (text.hasFocus()) {
                text.setBackgroundColor(colors.highlightColor);
                spring.setBackgroundColor(colors.highlightColor);
            } else {
                text.setBackgroundColor(colors.actionColor);
                spring.setBackgroundColor(colors.actionColor);
            }
        } else {
            text.setBackgroundColor(colors.highlightColor);
            spring.setBackgroundColor(colors.highlightColor);
        }
    }

    /**
     * Read from the current preferences on each call, never cached.
     */
    private boolean showDividers() {
        return Preferences.getCurrent().composeShowDividers;
    }

    private Context getContext() {
        return context;
    }

    /**
     * The generic return lets callers assign without a cast in some places, but the returned view
     * must really be of the expected type.
     */
    private <T extends View> T findView(int id) {
        return AndroidUtils.findView(activity, id);
    }

    public void setSignersResult(final EncryptionMode mode, List<ComposeField> signers,
                                 FooterStateHolder label) {
        // An empty list hides the label, the panel and the divider.
        if (signers.size() == 0) {
            hideViews(signersLabel, signersContainer, signersDivider);
        } else {
            showViews(signersLabel, signersContainer);
            if (showDividers()) {
                showViews(signersDivider);
            }

            // The adapter is created once and attached to the panel; later calls only pass new
            // data to it.
            if (signersPanel == null) {
                SignerListAdapter panel = new SignerListAdapter(activity);
                signersPanel = panel;
                signersList.setContent(panel);
            }

            signersPanel.setSigners(mode, signers, label, true);
        }
    }

    public void setEncryptionResult(final EncryptionMode mode, List<ComposeField> signers) {
        // Empty or missing lists hide the encryption section, but the problems area below is still
        // rebuilt.
        if (AndroidUtils.isEmptyList(signers)) {
            hideViews(encryptionLabel, encryptionContainer, encryptionDivider);
        } else {
            showViews(encryptionLabel, encryptionContainer);
            if (showDividers()) {
                showViews(encryptionDivider);
            }

            if (encryptionPanel == null) {
                SignerListAdapter panel = new SignerListAdapter(activity);
                encryptionPanel = panel;
                // A panel created after setPendingSigner still starts with that filter.
                encryptionPanel.setFilter(pendingSigner);
                encryptionList.setContent(panel);
            }

            // The encryption list always gets a footer state of None and false as the last flag,
            // unlike the signers list.
            FooterStateHolder label = new FooterStateHolder(FooterState.None);
            encryptionPanel.setSigners(mode, signers, label, false);
        }

        Context context = getContext();

        LinearLayout layout = encryptionProblems;
        // The problems area is emptied on each call, so its messages always match the latest
        // recipients and mode.
        layout.removeAllViews();

        ViewBuilder.wrap(layout).setPaddingLeft(AppUtils.problemsPaddingLeft);

        // An algorithm chosen for this mail takes precedence: the conflict check is skipped and
        // the chosen mode is shown with a button to clear it.
        if (cryptoSettings.mode != BodyMode.None) {
            StringBuilder sb = new StringBuilder();
            sb.append("We will use the specified content encryption algorithm: "
                    + cryptoSettings.mode + "\n");

            ViewBuilder.addView2(layout, new TextView(context))
                    .fillWidthWrapHeightDefault()
                    .setTextValue(sb)
                    .setTextColor(0xFFFF6666);

            ViewBuilder.addView2(layout, new Button(context))
                    .wrapContentDefault()
                    .setTextValue("Clear specified algorithm")
                    .setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // Clearing resets the mode and tells the activity, which is expected
                            // to run this method again with fresh results.
                            cryptoSettings.mode = BodyMode.None;
                            composeActivity.onCryptoModeChanged();
                        }
                    });

        } else {
            boolean problems;
            // When AppUtils.isIgnoreEncryption is true, the conflict check runs on
            // AppUtils.excludeType3's result instead of on the full list.
            if (AppUtils.isIgnoreEncryption()) {
                problems = hasConflictingAlgorithms(AppUtils.excludeType3(signers));
            } else {
                problems = hasConflictingAlgorithms(signers);
            }

            // With a conflict, the message lists every recipient in the full list with its
            // configured content encryption, even when some were left out of the check.
            if (problems) {
                StringBuilder sb = new StringBuilder();
                sb.append("Recipients have conflicting content encryption algorithms.\n");
                sb.append("\n");
                sb.append("Possible solutions:\n");
                sb.append(" \u2022 Remove some recipients.\n");
                sb.append(" \u2022 Change recipients settings.\n");
                sb.append(" \u2022 Choose an algorithm to be used for this mail.\n");

                for (ComposeField e : signers) {
                    CryptoSettingsRow crypt = AppUtils.getCryptoSettings(e.name);
                    sb.append("\n");
                    sb.append(e.name + "\n");
                    sb.append("  " + crypt.content_encryption + "\n");
                }

                ViewBuilder.addView2(layout, new TextView(context))
                        .fillWidthWrapHeightDefault()
                        .setTextValue(sb)
                        .setTextColor(0xFFFF6666);

                // The button opens showCryptoDialog, whose result sets the mode and so switches
                // this section to the chosen-algorithm branch.
                ViewBuilder.addView2(layout, new Button(context))
                        .wrapContentDefault()
                        .setTextValue("Choose algorithm")
                        .setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                showCryptoDialog();
                            }
                        });
            }
        }
    }

    /**
     * Edits a temporary settings row and copies the choice back into the compose state when the
     * dialog closes.
     */
    private void showCryptoDialog() {
        final CryptoSettingsRow settings = new CryptoSettingsRow();
        // BodyMode and CryptoAlgorithm are converted by constant name, so every mode used here
        // must have a same-named algorithm or valueOf throws; with mode None the row keeps its own
        // default.
        settings.content_encryption = this.cryptoSettings.mode == BodyMode.None ? settings.content_encryption : CryptoAlgorithm.valueOf(this.cryptoSettings.mode.name());

        Dialog dialog = CryptoSettingsUtils
                .showContentEncryptionDialog(getContext(), settings);

        // Cancelling a dialog also dismisses it, so the value left in settings is copied back
        // however the dialog is closed.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // The reverse conversion by name has the same rule: the algorithm needs a
                // same-named BodyMode.
                cryptoSettings.mode = BodyMode.valueOf(settings.content_encryption.name());
                composeActivity.onCryptoModeChanged();
            }
        });
    }

    /**
     * Checks only the recipients' names: they are taken from the fields and passed to
     * AppUtils.hasMixedEncryption.
     */
    private boolean hasConflictingAlgorithms(List<ComposeField> signers) {
        List<String> emails = AndroidUtils.select(signers, FieldGetters.composeFieldName);
        return AppUtils.hasMixedEncryption(emails);
    }

    /**
     * The text argument is not used; only the signer is stored and, if the panel exists, applied
     * as its filter.
     */
    public void setPendingSigner(String text, String signer) {
        pendingSigner = signer;

        if (encryptionPanel != null) {
            encryptionPanel.setFilter(signer);
        }
    }

    public String[] getBccAddresses() {
        return getRecipientAddresses(bccRow);
    }

    public String[] getCcAddresses() {
        return getRecipientAddresses(ccRow);
    }

    public String[] getReplyToAddresses() {
        return getRecipientAddresses(replyToRow);
    }

    /**
     * Unlike a pick in the sender menu, this only updates the index and label and does not call
     * switchAccount.
     */
    public void selectSender(int selectedSender) {
        this.selectedSender = selectedSender;
        CharSequence sender = senderNames.get(selectedSender);
        this.sender.setText(sender);
    }

    /**
     * Returns the editor's current list as an array, not the last list stored on the row.
     */
    private String[] getRecipientAddresses(ComposeHeaderView.RecipientRow row) {
        return AndroidUtils.toTypedArray(row.editor.R0(), String.class);
    }

    public void showSendLaterInfo(SendLaterTime.Delay delay, Date delayedUntil) {
        // The bar is emptied first, so calling this with no delay removes any earlier send-later
        // info.
        sendLaterBar.removeAllViews();

        ((ImageButton) sendLaterButton).setImageResource(getSendIconRes());

        // Relies on sendLaterButton from the last toolbar build; the icon comes from the
        // activity's fields, while the text below comes from the parameters.
        if (delay == null && delayedUntil == null) {
            return;
        }

        Context c = context;

        // A relative delay is shown in preference to an absolute time when both are given.
        String text = formatSendLater(delay, delayedUntil);

        ViewBuilder.addView2(sendLaterBar, new TextView(c))
                .fillWidthWrapHeightDefault()
                .setTextValue(text)
                .setTextColor(0xFF000000)
                .setPadding(AppUtils.sendLaterTextPadding);

        // Width -1 is MATCH_PARENT; the two buttons below each have weight 1, so they split the
        // row evenly.
        ViewBuilder box = ViewBuilder
                .addView2(sendLaterBar, new LinearLayout(c))
                .setOrientation2(LinearLayout.HORIZONTAL)
                .setWidth(-1)
                .setHeightPx(AppUtils.sendLaterButtonsHeight);

        ViewBuilder.addChildView(box, new TintButton(c))
                .fillWidthWrapHeightDefault()
                .setWeight(1.0f)
                .setTextValue("Edit")
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Edit and Cancel do not change the bar themselves; they report to the
                        // ComposeDialogListener on the event bus.
                        eventBus.getListener(ComposeDialogListener.class).onConfirm();
                    }
                });

        ViewBuilder.addChildView(box, new TintButton(c))
                .fillWidthWrapHeightDefault()
                .setWeight(1.0f)
                .setTextValue("Cancel")
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        eventBus.getListener(ComposeDialogListener.class).onCancel();
                    }
                });
    }

    private String formatSendLater(SendLaterTime.Delay delay, Date delayedUntil) {
        // Only the first non-zero unit is shown, checked from seconds up to weeks. Example: 0
        // secs, 30 mins, 2 hours gives "30 min(s) later", with the hours left out.
        if (delay != null) {
            if (delay.secs != 0) {
                return delay.secs + " sec(s) later";
            }
            if (delay.mins != 0) {
                return delay.mins + " min(s) later";
            }
            if (delay.hours != 0) {
                return delay.hours + " hour(s) later";
            }
            if (delay.days != 0) {
                return delay.days + " day(s) later";
            }
            if (delay.weeks != 0) {
                return delay.weeks + " week(s) later";
            }

            // A delay with every unit at zero throws.
            throw new UnexpectedException();
        } else {
            // With no relative delay, the absolute time is formatted by DateUtils.
            return DateUtils.toString(delayedUntil);
        }
    }

    public int getSelectedSenderIndex() {
        return selectedSender;
    }

    public String[] getToAddresses() {
        return getRecipientAddresses(toRow);
    }

    public void setIncludeOriginalChecked(boolean value) {
        // Setting the checkbox this way does not call onIncludeOriginalChanged, so the activity is
        // not told.
        includeOriginalCheck.setChecked(value);
    }

    public void setIncludeOriginalVisibility(boolean visible) {
        // Shows or hides the checkbox and its label together, while the bar around them stays as
        // it is.
        AppUtils.setVisibility(visible, includeOriginalCheck, includeOriginalText);
    }

    public void setHeaderVisible(boolean visible) {
        // Controls the whole include-original bar, which also holds the respond-inline text.
        AppUtils.setVisibility(visible, includeOriginalBar);
    }

    public void setReplyToVisibility(int visibility) {
        // Takes a raw visibility constant, unlike the boolean setters above.
        AndroidUtils.setVisibility(visibility, replyToRow.container);
    }

    private void onIncludeOriginalChanged() {
        // Passes the checkbox state as it is after the click, so callers must let the toggle
        // happen first.
        composeActivity.setQuoteEditable(includeOriginalCheck.isChecked());
    }
}
