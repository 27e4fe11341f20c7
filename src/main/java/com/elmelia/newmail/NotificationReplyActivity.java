/*
 * Handles a reply started from a new-mail notification. onCreate reads the Email, Path, Uid and
 * Action extras into params, shows a dialog-styled view with one placeholder TextView, passes the
 * intent to NotificationService, and then starts a MessageLoader. When the loader reports
 * onLoaded, the account data is stored, its attachments are loaded, and a compose intent for the
 * chosen action is started; this activity then finishes. Loader failures are written into the
 * TextView with their stack traces. onDestroy cancels the loader and closes any account data that
 * was loaded.
 */
package com.elmelia.newmail;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalnetor.commons.Listeners;
import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.utils.AndroidUtils;
import com.jalnetor.commons.utils.ThrowableUtils;
import com.elmelia.ComposeMessageData;
import com.elmelia.ItemsListener;
import com.elmelia.Strings;
import com.elmelia.UiHelper;
import com.elmelia.activity.MdActivity;
import com.elmelia.activity.messagecompose.ComposeIntents;
import com.elmelia.activity.messagecompose.ComposeKindLabels;
import com.elmelia.activity.messageactivity.loading.MessageLoadInfo;
import com.elmelia.activity.messageactivity.loading.MessageLoadRequest;
import com.elmelia.activity.messageactivity.loading.MessageLoader;
import com.elmelia.activity.messageactivity.loading.MessageLoadingListener;
import com.elmelia.models.Attachment2;
import com.elmelia.newmail.notifications.NotificationService;
import com.elmelia.utils.AppUtils;

import java.util.List;

import javax.mail.internet.MimeMessage;

import app.reflect.ViewBuilder;

public class NotificationReplyActivity extends MdActivity {

    /**
     * Set only by loadListener.onLoaded and null until then; onDestroy checks this before closing
     * the account data.
     */
    private ComposeMessageData account;
    private MessageLoader loader;
    private TextView bodyView;
    /**
     * Created together with the activity so that readIntent2 can fill it; createLoaderParams and
     * openCompose read it later.
     */
    private ReplyParams params = new ReplyParams();
    /**
     * Receives MessageLoader callbacks. Every error path logs to Track and ends in showText, while
     * onLoaded continues the reply flow. onInfoLoaded and onStart ignore their calls.
     */
    private MessageLoadingListener loadListener = new MessageLoadingListener() {
        @Override
        public void onError(Exception ex) {
            Track.it(ex);
            showText(Strings.keepString("On error: %s"), ex);
        }

        @Override
        public void onCancelled() {
            showText(Strings.keepString("Can't render without connection."));
        }

        @Override
        public void onIOError(Exception e) {
            Track.it(e);
            showText(Strings.keepString("Can't read: %s"), e);
        }

        @Override
        public void onInfoLoaded(MessageLoadInfo info) {
            // do nothing
        }

        @Override
        public void onOrphaned(Exception ex) {
            Track.it(ex);
            showText(Strings.keepString("On unexpected error: %s"), ex);
        }

        @Override
        public void onLoaded(ComposeMessageData accountData, MimeMessage message) {
            account = accountData;
            loadRecipients();
        }

        @Override
        public void onStart() {
        }
    };

    public NotificationReplyActivity() {
        Track.me("Notifications", "NotificationReplyActivity.ctor()");
    }

    private MessageLoadRequest createLoaderParams() {
        MessageLoadRequest rq = new MessageLoadRequest();
        rq.folder = params.email;
        rq.account = params.path;
        rq.messageId = params.uid;
        return rq;
    }

    /**
     * Returns null when the intent carries no VoiceReply extra.
     */
    private CharSequence getReplyText(Intent intent) {
        return intent.getCharSequenceExtra("VoiceReply");
    }

    /**
     * Loads account.attachments through AppUtils and opens compose with the loaded items;
     * Listeners.EMPTY_RUNNABLE is passed as the second callback.
     */
    private void loadRecipients() {
        ItemsListener listener = new ItemsListener() {
            @Override
            public void onItemsLoaded(List<Attachment2> items) {
                openCompose(items);
            }
        };
        AppUtils.loadAttachments(this, account.attachments, listener, Listeners.EMPTY_RUNNABLE);
    }

    private void readIntent2() {
        Intent intent = getIntent();
        params.email = intent.getStringExtra("Email");
        params.path = intent.getStringExtra("Path");
        params.uid = intent.getStringExtra("Uid");
        // The two reads of Action differ when the extra is absent: params.action becomes 1, but
        // the logged Extras.Action shows -1, so the log tells a real 1 apart from the default.
        params.action = intent.getIntExtra("Action", 1);

        logInfo("readIntent() = { email = %s, path = %s, uid = %s, action = %s, Extras.Action = %s }",
                params.email,
                params.path,
                params.uid,
                params.action,
                intent.getIntExtra("Action", -1));
    }

    private void openCompose(List<Attachment2> attachments) {
        Attachment2.promoteAllUris(attachments);

        Intent intent = ComposeIntents.createIntent(params.action, getContext(), account, attachments, params.email, params.path);

        // A non-empty VoiceReply text becomes the compose body, and AutoSend is set to true; with
        // no text, compose opens without either extra.
        CharSequence replyText = getReplyText(getIntent());
        if (AndroidUtils.isNotEmptySequence(replyText)) {
            intent.putExtra(Intent.EXTRA_TEXT, replyText);
            intent.putExtra("AutoSend", true);
        }
        startActivity(intent);

        // Finishing right after startActivity means this activity does not stay behind the compose
        // screen.
        finish();
    }

    /**
     * Formats text with args, then appends a blank line and a stack trace for each Exception arg.
     * For example, ("Can't read: %s", e) shows "Can't read: " plus e's toString, then e's stack
     * trace. The work runs inside runOnUi, and bodyView is already set before the loader can call
     * this.
     */
    private void showText(final String text, final Object... args) {
        runOnUi(new Runnable() {
            @Override
            public void run() {
                Track.me("Notifications", text, args);

                String s = String.format(text, args);
                for (Object arg : args) {
                    if (arg instanceof Exception) {
                        s += "\n\n";
                        s += ThrowableUtils.toStackTrace((Exception) arg);
                    }
                }
                bodyView.setText(s);
            }
        });
    }

    private static void logInfo(String message, Object... args) {
        // Returns early when the Notifications track is disabled, so the prefixed message is never
        // built.
        if (Track.isDisabled("Notifications")) {
            return;
        }
        message = "[NotificationReplyActivity] " + message;
        Track.me("Notifications", message, args);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Track.me("Notifications", "NotificationReplyActivity.onCreate()");

        // requestWindowFeature must run before any content is set; Android throws if it is called
        // after setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);

        // Must come before createLoaderParams, which reads the params filled here.
        readIntent2();
        setTitle(ComposeKindLabels.getTitle(params.action));

        // content view
        {
            // root view
            Context context = getContext();
            ViewBuilder rootView = ViewBuilder.wrap(new LinearLayout(context))
                    .setOrientation2(LinearLayout.VERTICAL)
                    .setPadding(AppUtils.PaddingLarge);

            // body view
            {
                bodyView = new TextView(context);
                ViewBuilder.addChildView(rootView, bodyView).wrapContentDefault().setTextValue(Strings.bodyPlaceholder());
            }

            setContentView(rootView.getView());
        }

        AppUtils.setActivityScale(this);
        UiHelper.setDialogBackground(this);

        NotificationService.getInstance().onNotificationAction(getIntent());

        // The loader starts last, after bodyView exists, so any error callback has a view to write
        // into.
        loader = new MessageLoader(loadListener, createLoaderParams());
        loader.start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        Track.me("Notifications", "NotificationReplyActivity.onDestroy()");

        AppUtils.setUserInteractionsTracking(true);

        // Both fields may still be null if destroy happens early; account in particular stays null
        // until loading succeeds.
        if (loader != null) {
            loader.cancel();
        }
        if (account != null) {
            AppUtils.closeAll(account);
        }
    }

    /**
     * Holds the four values read from the launching intent; action falls back to 1 when the extra
     * is missing.
     */
    private static class ReplyParams {
        public String email;
        public String path;
        public String uid;
        public int action;
    }
}
