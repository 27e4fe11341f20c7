/*
 * Binds one message-list row from a MessageSnippet. The constructor attaches a ListItemState to
 * the row view; the MessageListItemHolder is created and styled only when the view has no tag yet.
 * bind then copies the snippet's fields into the holder's views: avatar, header, texts, icons,
 * snippet, counter, colour marks and error button. Public static flags switch single binding
 * sections on or off for all binders at once.
 */
package com.elmelia.activity.messageslist;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.jalnetor.certificates.ui.CertificateDialogs;
import com.jalnetor.commons.Listeners;
import com.jalnetor.commons.utils.AndroidUtils;
import com.jalnetor.commons.utils.ThrowableUtils;
import com.elmelia.BooleanFlags;
import com.elmelia.DrawableCache;
import com.elmelia.ProtocolNames;
import com.elmelia.UiHelper;
import com.elmelia.index.HighlightedText;
import com.elmelia.contacts.ContactInfo;
import com.elmelia.errors.ErrorContext;
import com.elmelia.errors.ErrorDialogs;
import com.elmelia.library.R;
import com.elmelia.spam.SpamClassifier;
import com.elmelia.spam.SpamVerdict;
import com.elmelia.swipe.ViewTags;
import com.elmelia.utils.AppUtils;
import com.elmelia.views.AvatarView;

import java.security.GeneralSecurityException;

public class MessageItemBinder {
   /**
    * Set by bind; the error button's click listener reads its errorDetails, so a click before the
    * first bind has no snippet to read.
    */
   private MessageSnippet itemData;
   private MessageListTheme.ItemTheme avatarColors;
   private View itemView;
   private MessageListTheme avatarCache;
   private MessagesListState state;
   private MessageListItemHolder holder;

   public MessageItemBinder(View container, MessagesListState state) {
      this.itemView = container;
      this.state = state;
      this.avatarCache = MessageListTheme.get(itemView.getContext());
      avatarColors = avatarCache.itemTheme;

      // A tag already on the view means it was set up before, so its holder and one-time styling
      // are reused. Otherwise the tag is set first and the new holder is stored into it below.
      ListItemState s = (ListItemState) ViewTags.getTag(itemView);

      if (null != s) {
         holder = s.holder;
      } else {
         s = new ListItemState();
         ViewTags.setTag(itemView, s);

         if (createHolderEnabled) {
            DrawableCache avatarSource = (DrawableCache) state.avatarSource;
            holder = new MessageListItemHolder(itemView, avatarSource);
         }

         if (bindHolderEnabled) {
            // Styling that depends only on theme and account state runs once per view here, not on
            // every bind.
            bindHolder(holder, avatarColors, state.account.isMachineBusy(), container);
         }

         s.holder = holder;
      }

      // Runs for reused views too, so the error button's listener belongs to this binder and reads
      // its itemData.
      if (setupClicksEnabled) {
         setupClickListener();
      }
   }

   /**
    * Global switches; turning one off skips that part of holder setup or binding for all rows set
    * up or bound afterwards.
    */
   public static boolean createHolderEnabled = true;
   public static boolean bindHolderEnabled = true;
   public static boolean setupClicksEnabled = true;
   public static boolean bindColorsEnabled = true;
   public static boolean bindTextStyleEnabled = true;
   public static boolean bindPhotoEnabled = true;
   public static boolean bindStatusEnabled = true;
   public static boolean bindLabelsEnabled = true;
   public static boolean bindIconsEnabled = true;
   public static boolean bindSenderEnabled = true;
   public static boolean bindSubjectEnabled = true;
   public static boolean bindDateEnabled = true;
   public static boolean bindAvatarEnabled = true;
   public static boolean bindAttachmentEnabled = true;
   public static boolean bindMarkerEnabled = true;
   public static boolean bindBackgroundEnabled = true;

   /**
    * One-time styling of a new holder. applyRowColors and applyRowBackground run regardless of the
    * flags.
    */
   private static void bindHolder(MessageListItemHolder holder, MessageListTheme.ItemTheme colors, boolean disabled, View container) {

      UiHelper.applyRowColors(holder);

      if (bindColorsEnabled) {
         UiHelper.bindRowColors(holder, colors);

         // Setting click and long-click listeners makes the header clickable, so taps on it are
         // handled there rather than by the row.
         holder.header.setOnClickListener(Listeners.EMPTY_CLICK);
         holder.header.setOnLongClickListener(Listeners.EMPTY_LONG_CLICK);

         holder.sender.setTextColor(colors.highlightTextColor);
         holder.time.setTextColor(colors.highlightTextColor);
         holder.counter.setTextColor(colors.readTextColor);
      }

      if (bindTextStyleEnabled) {
         UiHelper.resetRow(holder, colors);
      }

      if (bindPhotoEnabled) {
         // The flags carry the disabled state plus the theme's checkbox-side and unread-highlight
         // settings into UiHelper.onBindRow.
         BooleanFlags flags = new BooleanFlags();
         flags.flagDisabled = disabled;
         flags.flagEnabled = colors.checkBoxesOnLeftSide;
         flags.flagOff = colors.highlightUnread;
         UiHelper.onBindRow(container, holder, flags);
      }

      UiHelper.applyRowBackground(holder, colors);
   }

   private void setupClickListener() {
      AppUtils.setClickListener(new View.OnClickListener() {
         public void onClick(View v) {
            showError(v.getContext(), itemData.errorDetails);
         }
      }, holder.errorButton);
   }

   /**
    * Does nothing without error details. A security-related exception opens the certificate dialog
    * for the failing host under the SMTP protocol name; anything else gets a prefixed description
    * and the generic error dialog.
    */
   private static void showError(Context context, ErrorContext errorContext) {
      if (errorContext == null) {
         return;
      }

      if (AppUtils.isSecurityException(errorContext.exception)) {
         CertificateDialogs.show2(context, errorContext.host, ProtocolNames.PROTOCOL_SMTP);
      } else {
         AppUtils.prefixErrorDescription(errorContext, "M003");
         ErrorDialogs.showError(context, errorContext);
      }
   }

   /**
    * Diagnostics B brackets the whole bind in try/finally, so its end is recorded even when
    * binding throws.
    */
   public void bind(MessageSnippet itemData) {
      MessageListDiagnostics.diagnosticB.begin();
      try {
         this.itemData = itemData;

         ListItemState s = (ListItemState) ViewTags.getTag(itemView);

         // Only avatar-style checkables show a contact avatar; other checkable types skip this
         // block.
         if (holder.activeCheckable instanceof AvatarView) {
            MessageListDiagnostics.diagnosticC.begin();
            try {
               MessageFlags m = itemData.flags;
               AvatarView avatarView = (AvatarView) holder.activeCheckable;
               if (m == null) {
                  AndroidUtils.setInvisible(avatarView);
               } else {
                  AndroidUtils.showViews(avatarView);
                  // The first recipient's address keys the avatar drawable. The contact's lookup
                  // key picks the colour index; a missing contact passes null to colorForString.
                  RecipientInfo from = AndroidUtils.firstOrNull(m.recipients);
                  String address = AppUtils.getAddress(from);

                  ContactInfo contact = AppUtils.findContact(address);
                  String lookupKey = contact != null ? contact.lookupKey : null;


                  AvatarsCache drawables = state.avatarDrawables;
                  int colorIndex = AppUtils.colorForString(lookupKey);
                  Drawable avatar = drawables.getAvatar(address);
                  String sender = m.from != null ? m.from : m.to;
                  avatarView.setAvatar(sender, colorIndex, avatar);
               }
            } finally {
               MessageListDiagnostics.diagnosticC.end();
            }
         }

         UiHelper.updateBadgeVisibility(holder, avatarColors, itemData);

         if (bindStatusEnabled) {
            UiHelper.bindMessage(holder, avatarCache, itemData);
         }

         // The day and date header shows only for snippets marked spamChecked; all others collapse
         // it.
         if (itemData.spamChecked) {
            AndroidUtils.showViews(holder.header);
            AndroidUtils.setTextIfChanged(holder.headerDay, itemData.dayText);
            AndroidUtils.setTextIfChanged(holder.headerDate, itemData.dateText);
         } else {
            AndroidUtils.setGone(holder.header);
         }

         // Hidden unconditionally here; the background section below shows it again when error
         // details exist, so with bindBackgroundEnabled off it stays hidden.
         AndroidUtils.setGone(holder.errorButton);

         AndroidUtils.setTextIfChanged(holder.subject, itemData.snippetPreview);

         if (bindDateEnabled) {
            AndroidUtils.setTextIfChanged(holder.sender, itemData.senderLabel);
         }

         if (bindAvatarEnabled) {
            AndroidUtils.setCheckedSafe(holder.activeCheckable, itemData.unread);
         }

         // Hidden snippets, such as the native-ad placeholder the adapter builds, hide the
         // checkable and its container.
         if (itemData.hidden) {
            AndroidUtils.setInvisible((View) holder.activeCheckable, holder.activeCheckboxContainer);
         } else {
            AndroidUtils.showViews((View) holder.activeCheckable, holder.activeCheckboxContainer);
         }

         if (bindAttachmentEnabled) {
            AndroidUtils.setTextIfChanged(holder.time, itemData.timeText);
         }

         // An error is recorded when present, otherwise the account string goes into message; the
         // other field keeps its earlier value.
         s.holder = holder;
         if (itemData.error != null) {
            s.error = itemData.error;
         } else {
            s.message = itemData.account;
         }

         if (bindMarkerEnabled) {
            DrawableCache avatarSource = (DrawableCache) state.avatarSource;
            holder.importanceIcon.setTag(R.id.importance, itemData.importanceLevel);

            // Level 1 shows the high-importance icon and level 3 the low one; any other level, for
            // example 2, removes the icon.
            switch (itemData.importanceLevel) {
               case 1:
                  holder.importanceIcon.setImageDrawable(avatarSource.getImportanceHighIcon());

                  AndroidUtils.showViews(holder.importanceIcon);
                  break;
               case 3:
                  holder.importanceIcon.setImageDrawable(avatarSource.getImportanceLowIcon());

                  AndroidUtils.showViews(holder.importanceIcon);
                  break;

               default:
                  AndroidUtils.setGone(holder.importanceIcon);
                  break;
            }

            AppUtils.setViewVisible(holder.lockIcon, itemData.flagged);
            AppUtils.setViewVisible(holder.answeredIcon, itemData.answered);
            AppUtils.setViewVisible(holder.importantIcon, itemData.important);
            AppUtils.setViewVisible(holder.seenIcon, itemData.seen);

            // The spam label appears only when the classifier is enabled and the verdict is Spam.
            if (SpamClassifier.isEnabled()) {
               AppUtils.setViewVisible(holder.spamLabel, itemData.spamVerdict == SpamVerdict.Spam);
            } else {
               AndroidUtils.setGone(holder.spamLabel);
            }

            if (itemData.receivedDate != null) {
               AndroidUtils.showViews(holder.delayIcon);
            } else {
               AndroidUtils.setGone(holder.delayIcon);
            }

            if (itemData.sentDate != null) {
               AndroidUtils.showViews(holder.delayIcon);
            } else {
               AndroidUtils.setGone(holder.delayIcon);
            }

            // A search index entry's highlighted text wins, then plain snippet text in snippet
            // mode; with neither, the snippet line is removed.
            if (itemData.indexEntry != null) {
               AndroidUtils.setVisibilitySafe(holder.snippet, View.VISIBLE);

               HighlightedText indexEntry = itemData.indexEntry;
               CharSequence text = indexEntry.text;
               AndroidUtils.setTextIfChanged(holder.snippet, text);
            } else if (itemData.snippetMode) {
               AndroidUtils.setVisibilitySafe(holder.snippet, View.VISIBLE);
               AndroidUtils.setTextIfChanged(holder.snippet, itemData.snippetText);
            } else {
               AndroidUtils.setVisibilitySafe(holder.snippet, View.GONE);
            }

            // Count 3 shows getCounterText(); a count of 1 or 0 removes the counter.
            if (itemData.count > 1) {
               AndroidUtils.setTextIfChanged(holder.counter, itemData.getCounterText());
               AndroidUtils.showViews(holder.counter);
            } else {
               AndroidUtils.setGone(holder.counter);
            }
         }

         if (bindBackgroundEnabled) {
            // multiFolder comes from the adapter; outside mixed-folder lists the colour marks are
            // removed.
            if (state.multiFolder) {
               holder.colorMark1.setBackgroundColor(itemData.colorIndex);
               holder.colorMark2.setBackgroundColor(itemData.colorIndex);
            } else {
               AndroidUtils.setGone(holder.colorMark1, holder.colorMark2);
            }

            if (this.itemData.errorDetails != null) {
               // A GeneralSecurityException anywhere in the cause chain picks the lock icon; the
               // click handler makes its own security check when choosing the dialog.
               if (ThrowableUtils.hasCauseOfType(this.itemData.errorDetails.exception, GeneralSecurityException.class)) {
                  holder.errorButton.setImageResource(R.drawable.red_lock);
               } else {
                  holder.errorButton.setImageResource(R.drawable.indicator_input_error);
               }
               holder.errorButton.setVisibility(View.VISIBLE);
               // Non-focusable so the button inside the row does not take focus away from the list
               // row.
               holder.errorButton.setFocusable(false);
            } else {
               AndroidUtils.setVisibilitySafe(holder.errorButton, View.GONE);
            }
         }
      } finally {
         MessageListDiagnostics.diagnosticB.end();
      }
   }

   public MessageListItemHolder getHolder() {
      return holder;
   }
}
