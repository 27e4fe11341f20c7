/*
 * Fills the message screen's header views and WebView from a ComposeMessageData. accept is the
 * entry point: it first makes sure the message has an HTML body. Then populateHeaders sets the
 * sender, receivers, size, flags and spam status, updateAttachmentIcon picks the icon, and
 * loadBody loads the body. The message, the two expansion flags and the receivers summary are kept
 * between calls, so taps on the expand toggle and the To text can redraw the header. The first
 * body load goes through a tiny placeholder page, and the real content follows once that page
 * finishes.
 */
package com.elmelia.activity.messageactivity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.utils.AndroidUtils;
import com.jalnetor.commons.utils.HtmlUtils;
import com.jalnetor.commons.utils.TextUtils2;
import com.jalnetor.commons.utils.WebViewUtils;
import com.jalnetor.pub.commons.utils.StringUtils;
import com.elmelia.ComposeMessageData;
import com.elmelia.Strings;
import com.elmelia.AutoConfigTask;
import com.elmelia.UiHelper;
import com.elmelia.attachments.AttachmentUtils;
import com.elmelia.contacts.ContactIntents;
import com.elmelia.contentprovider.embedded.CancelListener;
import com.elmelia.dependency.ServiceLocator;
import com.elmelia.library.R;
import com.elmelia.mail.MailUtils;
import com.elmelia.models.Attachment2;
import com.elmelia.preferences.Preferences;
import com.elmelia.sanebox.SaneBoxApi;
import com.elmelia.spam.SpamInfoBinder;
import com.elmelia.spam.SpamMessageInfo;
import com.elmelia.utils.AppUtils;

import java.io.IOException;
import java.util.List;

@SuppressLint("SetJavaScriptEnabled")
public class MessageViewer implements MessageConsumer, View.OnClickListener {
    private MessageFragment host;
    private WebViewHolder controller;
    private MessageViews views;
    private String[] recipients;

    private ComposeMessageData message;
    /**
     * True shows the receivers title, the full sender and the receivers list. False shows the
     * one-line summary and the short sender; see refreshHeader.
     */
    private boolean receiversExpanded;
    /**
     * Controls whether attachmentsContainer is shown; in this class that container holds the
     * sender views added by updateSecondaryReceivers.
     */
    private boolean attachmentsExpanded;
    /**
     * Built by populateHeaders from the To label, a colon, and the to, cc and bcc strings joined
     * by ", ", for example "label: a, b, c". It is empty when there are no such addresses.
     */
    private String receiversSummary;
    private Drawable defaultAttachmentIcon;

    /**
     * Forwards to onReceiverClick, so a subclass can change what tapping an address does.
     */
    private View.OnClickListener receiverClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            onReceiverClick(view);
        }
    };

    public MessageViewer(MessageFragment host, WebViewHolder controller, MessageViews views, String[] recipients) {
        this.host = host;
        this.controller = controller;
        this.views = views;
        this.recipients = recipients;
        // Kept so that updateAttachmentIcon can switch back to it after showing the image
        // drawable.
        this.defaultAttachmentIcon = views.attachmentIcon.getDrawable();
    }

    /**
     * The raw address goes into the view's tag, which onReceiverClick reads back; only the
     * displayed text is formatted. A receiver added without a listener is not clickable.
     */
    private void addReceiverView(LinearLayout contanier, Context context, String address, View.OnClickListener receiverClickListener) {
        TextView va = (TextView) View.inflate(context, R.layout.receiver, null);
        va.setText(MailUtils.formatCcStrings(address));
        va.setTag(address);

        if (receiverClickListener != null) {
            va.setOnClickListener(receiverClickListener);
        }

        contanier.addView(va);
    }

    private void addReceiver(Context context, String address, View.OnClickListener receiverClickListener) {
        addReceiverView(views.toContainer, context, address, receiverClickListener);
    }

    private void addReceiverLabel(Context context, String text) {
        TextView view = (TextView) View.inflate(context, R.layout.receiver_label, null);
        view.setText(text);
        views.toContainer.addView(view);
    }

    /**
     * A null or empty array adds nothing, not even the group label.
     */
    private void addReceiverGroup(Context context, String[] addresses, String header, View.OnClickListener receiverClickListener) {
        if (AndroidUtils.isEmptyArray(addresses)) {
            return;
        }

        addReceiverLabel(context, header);

        for (String address : addresses) {
            addReceiver(context, address, receiverClickListener);
        }
    }

    /**
     * Unlike addReceiver, these views go into attachmentsContainer rather than toContainer.
     */
    private void addSecondaryReceiver(Context context, String address, View.OnClickListener receiverClickListener) {
        addReceiverView(views.attachmentsContainer, context, address, receiverClickListener);
    }

    private void loadHtml(String html) {
        views.webView.loadDataWithBaseURL(null, html, "text/html", "utf-8", null);
    }

    /**
     * When the message has a non-empty realUrl and a login exists for its email, that page is
     * loaded into the WebView and the show-images button is hidden. Otherwise the message body is
     * rendered with the recipients and the hideZoomButtons preference.
     */
    private void loadRealHtml2(ComposeMessageData data) {
        Track.me("WebViewUrls", "[MessageFragment_View] loadRealHtml()");

        String realUrl = data.realUrl;
        String email = data.email;

        if (AndroidUtils.isNotEmptyString(realUrl) && SaneBoxApi.findLoginByEmail(email) != null) {
            AppUtils.hideViews(views.showImagesBar.showImagesButton);
            SaneBoxApi.loadWebPage(views.webView, views.progressBar, realUrl, email);
        } else {
            Preferences preferences = Preferences.getCurrent();
            Activity activity = AndroidUtils.getActivityOfFragment(host);
            TextUtils2.loadMessage(activity, data, views.webView, views.progressBar, recipients, preferences.hideZoomButtons);
        }
    }

    private void updateSecondaryReceivers(Context context, ComposeMessageData data) {
        // The container is cleared first, so repeated calls do not pile up duplicate views.
        views.attachmentsContainer.removeAllViews();

        if (AndroidUtils.isNotEmptyArray(data.from)) {
            for (String address : data.from) {
                addSecondaryReceiver(context, address, receiverClickListener);
            }
        }
    }

    /**
     * Applies receiversExpanded to the title, the receivers list and the sender text. The sender
     * text is left unchanged while no message has been accepted.
     */
    private void refreshHeader() {
        MessageViews mv = views;

        if (receiversExpanded) {
            mv.titleText.setText(StringUtils.toUpperCase(Strings.receiversTitle()));
            AppUtils.setViewsVisibility(mv.toContainer);
        } else {
            mv.titleText.setText(receiversSummary);
            AppUtils.hideViews(mv.toContainer);
        }

        ComposeMessageData m = message;

        if (m != null) {
            if (receiversExpanded) {
                mv.senderText.setText(m.getSenderFull());
            } else {
                mv.senderText.setText(m.getSenderShort());
            }
        }

        mv.webView.invalidate();
    }

    private void refreshAttachments() {
        if (attachmentsExpanded) {
            AppUtils.setViewsVisibility(views.attachmentsContainer);
        } else {
            AppUtils.hideViews(views.attachmentsContainer);
        }

        views.webView.invalidate();
    }

    private void applySpamStatus(SpamMessageInfo spamInfo) {
        SpamInfoBinder.bindSpamStatus(spamInfo, views.spamBar, views.spamInfo, views.spamDetailsButton);
    }

    @Override
    public void accept(ComposeMessageData message) throws IOException {
        Track.me("MessageLoading", "3 > 1.1");

        this.message = message;

        // Plain-text messages are converted up front. The text, or an empty string when the text
        // is null, is linkified and turned into HTML, and format becomes htmlFormat, so the later
        // steps only deal with HTML. The passed object itself is changed.
        if (this.message.htmlBody == null) {
            SpannableString spanned;

            if (message.text != null) {
                spanned = new SpannableString(message.text);
            } else {
                spanned = new SpannableString("");
            }

            AppUtils.applyLinkify(spanned);
            ComposeMessageData data = this.message;
            data.htmlBody = HtmlUtils.spannedToHtml(spanned, null);
            data.format = data.htmlFormat;
        }

        Track.me("MessageLoading", "3 > 1.2");
        populateHeaders(this.message);

        Track.me("MessageLoading", "3 > 1.3");
        updateAttachmentIcon(message);

        Track.me("MessageLoading", "3 > 1.4");
        loadBody(this.message);

        Track.me("MessageLoading", "3 > 1.5");
    }

    public void updateAttachmentIcon(ComposeMessageData message) {
        // Hidden attachments are ignored. If none remain, the icon is gone; if all remaining ones
        // are embedded, it shows the image drawable; otherwise it shows the default icon.
        List<Attachment2> models = AppUtils.filterHiddenModels(message.attachments);

        if (AndroidUtils.isEmptyList(models)) {
            views.attachmentIcon.setVisibility(View.GONE);
        } else {
            views.attachmentIcon.setVisibility(View.VISIBLE);

            if (AttachmentUtils.filterNonEmbedded(models).size() == 0) {
                views.attachmentIcon.setImageResource(R.drawable.image);
            } else {
                views.attachmentIcon.setImageDrawable(defaultAttachmentIcon);
            }
        }
    }

    public void populateHeaders(ComposeMessageData message) {
        host.setHeaderVisible(true);
        AndroidUtils.setYAll(View.VISIBLE, views.expandToggle, views.sizeDetailsView);
        MessageViews mv = views;
        AndroidUtils.setText(mv.sizeText, message.size);
        mv.toText.setText(MailUtils.formatBccStrings(message.from));
        mv.senderText.setText(message.getSenderShort());
        setReplyBarVisible(message.replied);
        setTopBarVisible(message.flagged);
        setImportance(message.priority);
        applySpamStatus(message.spamInfo);

        // Collects the to, cc and bcc strings, used only to build the summary and to count
        // receivers.
        List<String> temp = AndroidUtils.newArrayList();
        MailUtils.addBccStrings(temp, message.to);
        MailUtils.addBccStrings(temp, message.cc);
        MailUtils.addBccStrings(temp, message.bcc);

        if (AndroidUtils.isEmptyList(temp)) {
            receiversSummary = "";
        } else {
            receiversSummary = String.format("%s: %s", Strings.toLabel(), StringUtils.join(temp, ", "));
        }

        // Expansion is switched on when there is more than one receiver and the preference allows
        // it. It is never switched off here, so an earlier expanded state carries over.
        if (AndroidUtils.sizeOf(temp) > 1 && Preferences.getCurrent().autoExpandReceiversInView) {
            receiversExpanded = true;
        }

        Context context = host.getContext();
        // Views from a previous message are removed before the groups are added again.
        views.toContainer.removeAllViews();
        addReceiverGroup(context, message.to, AppUtils.appendColon(Strings.toLabel()), receiverClickListener);
        addReceiverGroup(context, message.cc, Strings.ccLabel(), receiverClickListener);
        addReceiverGroup(context, message.bcc, Strings.bccLabel(), receiverClickListener);
        updateSecondaryReceivers(context, message);

        // Addresses from to, cc and from (not bcc) are collected and passed to the folder model's
        // recipients.
        AutoConfigTask autoConfigTask = new AutoConfigTask();

        autoConfigTask.add(message.to);
        autoConfigTask.add(message.cc);
        autoConfigTask.add(message.from);

        ServiceLocator.getFolderModel().addRecipients(autoConfigTask.getEmails());

        refreshHeader();
        refreshAttachments();

        AppUtils.setClickListener(this, views.expandToggle, views.toText);
    }

    public void loadBody(ComposeMessageData message) throws IOException {
        views.webView.setVerticalScrollBarEnabled(false);
        views.webView.setHorizontalScrollBarEnabled(false);

        // The toolbar is updated only when web images should be shown for the first sender.
        if (AppUtils.shouldShowWebImages(AndroidUtils.firstElement(message.from))) {
            controller.toolbar.update();
        }

        loadIntoWebView2(message);
    }

    public void loadIntoWebView2(ComposeMessageData message) {
        Track.me("WebViewUrls", "[MessageFragment_View] loadIntoWebView()");

        // The registered CancelListener's onCancel is called before each load.
        AppUtils.getInstance(CancelListener.class).onCancel();

        if (host.isMobileViewEnabled()) {
            WebViewUtils.enableOverviewMode(views.webView);
        } else {
            WebViewUtils.disableOverviewMode(views.webView);
        }

        Track.me("WebViewUrls", "[MessageFragment_View] loadIntoWebView() / neverLoaded = %s", neverLoaded);

        // Only the first call installs the client and the placeholder page; later calls go
        // straight to loadRealHtml2.
        if (neverLoaded) {
            // The real content is loaded once the placeholder page has finished loading.
            WebViewClient client = new WebViewClient() {
                @Override
                public void onPageFinished(WebView view, String url) {
                    Track.me("WebViewUrls", "[MessageFragment_View] onPageFinished() / url = %s, neverLoaded = %s", url, neverLoaded);
                    // The flag is checked again because onPageFinished also fires for the real
                    // content. Clearing it before loading means only the placeholder's finish
                    // triggers loadRealHtml2.
                    if (neverLoaded) {
                        neverLoaded = false;
                        loadRealHtml2(message);
                    }
                }

                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    Track.me("WebViewUrls", "[MessageFragment_View] shouldOverrideUrlLoading(url = %s)", url);
                    // Every navigation is kept out of the WebView. javascript: URLs, matched
                    // case-insensitively, are dropped, and any other URL is opened through
                    // UiHelper.
                    if (StringUtils.startsWith(AndroidUtils.toLowerCase2(url), "javascript:")) {
                        return true;
                    }
                    UiHelper.openUrl(view.getContext(), url);
                    return true;
                }
            };

            AppUtils.addWebViewClient2(views.webView, client);

            // With inverted colours the WebView gets a black background, and the placeholder text
            // below is drawn in black as well.
            if (Preferences.getCurrent().invertMailColors) {
                views.webView.setBackgroundColor(Color.BLACK);
            }

            if (Preferences.getCurrent().invertMailColors) {
                loadHtml("<span style='color: #000000; font-size: 1px'>~</span>");
            } else {
                loadHtml("<span style='color: #eeeeee; font-size: 1px'>~</span>");
            }
        } else {
            loadRealHtml2(message);
        }
    }

    /**
     * Shared between loadIntoWebView2 and its client; it starts true and is cleared once the
     * placeholder page finishes.
     */
    private boolean neverLoaded = true;

    @Override
    public void onClick(View view) {
        MessageViews mv = views;

        // Both taps are ignored until a message has been accepted.
        if (view == mv.expandToggle) {
            if (message == null) {
                return;
            }

            receiversExpanded = !receiversExpanded;
            refreshHeader();
        } else if (view == mv.toText) {
            if (message == null) {
                return;
            }

            // Without from addresses the container would be empty, so there is nothing to expand.
            if (AndroidUtils.isEmptyArray(message.from)) {
                return;
            }
            attachmentsExpanded = !attachmentsExpanded;
            refreshAttachments();
        }
    }

    protected MessageViewer getSelf() {
        return this;
    }

    protected void onReceiverClick(View view) {
        String address = (String) view.getTag();
        // A view whose tag is null or empty opens no contact.
        if (StringUtils.isNullOrEmpty(address)) {
            return;
        }
        ContactIntents.showContact(view.getContext(), address);
    }

    public void setTopBarVisible(boolean on) {
        views.flagIcon.setVisibility(on ? View.VISIBLE : View.GONE);
    }

    public void setReplyBarVisible(boolean on) {
        views.readIcon.setVisibility(on ? View.VISIBLE : View.GONE);
    }

    public void setImportance(int value) {
        // Priority 2 hides the icon. Priority 1 shows the high drawable and 3 the low drawable,
        // while any other value leaves the icon visible with its current image. The value is
        // stored in the tag under R.id.importance.
        AppUtils.setVisibility(value != 2, views.importanceIcon);
        if (value == 1) {
            views.importanceIcon.setImageResource(R.drawable.importance_high);
        } else if (value == 3) {
            views.importanceIcon.setImageResource(R.drawable.importance_low);
        }
        views.importanceIcon.setTag(R.id.importance, value);
    }

    public void setSizeText(int size, boolean hasMessage) {
        // Shows the formatted size plus a suffix only when hasMessage is true, and empty text
        // otherwise. In both cases the expand toggle and size details are made invisible, keeping
        // their space, and the receivers list is removed from the layout.
        String prefix = String.format(Strings.sizeFormat(), AppUtils.formatSizeBinary(size));

        if (hasMessage) {
            views.sizeText.setText(String.format("%s / %s", prefix, Strings.sizeSuffix()));
        } else {
            views.sizeText.setText("");
        }

        AndroidUtils.setYAll(View.INVISIBLE, views.expandToggle, views.sizeDetailsView);
        AndroidUtils.setYAll(View.GONE, views.toContainer);
    }
}
