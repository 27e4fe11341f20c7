/*
 * List adapter for the signer picker that shows one row per ComposeField plus an optional footer
 * row. The footer's text and click behaviour follow a FooterStateHolder shared with the caller.
 * setSigners supplies the rows, encryption mode, holder and read-only flag, and setFilter sets the
 * address whose row hides its controls. In editable mode a row click publishes the row's display
 * name to SignerKeyListener over the app event bus. In read-only mode a row click sets the field's
 * selected flag in place. Footer clicks move More to Loading and Less to More, publishing
 * ComposeStateListener.onReady or ComposeDoneListener.onDone.
 */
package com.elmelia.activity.messagecompose;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.jalnetor.commons.utils.AndroidUtils;
import com.jalnetor.commons.utils.AppVersion;
import com.jalnetor.commons.utils.DatabaseUtils;
import com.jalnetor.pub.commons.utils.StringUtils;
import com.elmelia.AppEventBus;
import com.elmelia.BodyMode;
import com.elmelia.CharSequenceList;
import com.elmelia.CryptoAlgorithm;
import com.elmelia.ItemSpinner;
import com.elmelia.Strings;
import com.elmelia.UnexpectedException;
import com.elmelia.activity.MdActivity;
import com.elmelia.activity.messageslist.MessageListTheme;
import com.elmelia.eventing.EventBus2;
import com.elmelia.library.R;
import com.elmelia.pgp.EncryptionMode;
import com.elmelia.UiHelper;
import com.elmelia.utils.AppUtils;

import java.util.List;

public class SignerListAdapter extends BaseAdapter {
   private MdActivity activity;
   private LayoutInflater inflater;
   /**
    * Rows in list order; getView treats any position at or past its size as the footer.
    */
   private List<ComposeField> items = AndroidUtils.newArrayList();
   /**
    * setSigners replaces this with the caller's holder, so state changes made by collapse and
    * expand are seen by the caller too.
    */
   private FooterStateHolder footerState = new FooterStateHolder(FooterState.None);
   /**
    * Last footer TextView bound in getView; collapse and expand update its text, and
    * applyFooterState does nothing while it is null.
    */
   private TextView footerView;
   private AppEventBus model;
   private EncryptionMode pgpType;
   private MessageListTheme.HeaderTheme theme;
   private EventBus2 eventBus = AndroidUtils.newEventBus();
   private boolean readOnly;
   /**
    * Address whose row has its check, trash and check area hidden in editable mode.
    */
   private String filterText;

   public SignerListAdapter(MdActivity activity) {
      this.activity = activity;
      this.model = activity.getAppEventBus();
      inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
      theme = MessageListTheme.getHeaderTheme(activity);
   }

   private boolean isEditable() {
      return !readOnly;
   }

   private boolean isReadOnly() {
      return readOnly;
   }

   /**
    * Positions below items.size() render a signer row; the next position renders the footer, which
    * getCount counts only when the state is not None.
    */
   @Override
   public View getView(int position, View convertView, ViewGroup parent) {

      ComposeField item = position < AndroidUtils.sizeOf(items) ? items.get(position) : null;

      // convertView may be a recycled row, so each branch below sets the visibility of every view
      // it uses.
      View view = AppUtils.inflateView(convertView, parent, inflater, R.layout.compose_signer);

      // A ViewHolder is attached once per inflated view and only keeps the spinner made for that
      // row.
      if (view.getTag() == null) {
         ViewHolder vh = new ViewHolder();

         view.setTag(vh);
      }

      ViewHolder vh = (ViewHolder) view.getTag();

      final CheckBox box = (CheckBox) AndroidUtils.findViewByIdView(view, R.id.check);
      final View checkArea = AndroidUtils.findViewByIdView(view, R.id.check_area);
      final View trash = AndroidUtils.findViewByIdView(view, R.id.trash);
      final TextView name = (TextView) AndroidUtils.findViewByIdView(view, R.id.name);
      TextView status = (TextView) AndroidUtils.findViewByIdView(view, R.id.status);
      final View info = AndroidUtils.findViewByIdView(view, R.id.info);
      View spinnerArea = AndroidUtils.findViewByIdView(view, R.id.spinner_area);
      View spinnerAreaContent = AndroidUtils.findViewByIdView(view, R.id.spinner_area_content);
      TextView more = (TextView) AndroidUtils.findViewByIdView(view, R.id.more);

      status.setTextColor(theme.pressedColor);

      // Cleared on every bind; only rows with several identities get the arrow background back.
      spinnerArea.setBackgroundDrawable(null);

      if (item != null) {
         // All three are shown first, then the mode hides one: editable mode hides the checkbox
         // and read-only mode hides the trash.
         AndroidUtils.showViews(trash, box, checkArea);

         if (isEditable()) {
            AndroidUtils.setInvisible(box);
         } else {
            AndroidUtils.setInvisible(trash);
         }

         AndroidUtils.showViews(spinnerArea);
         AndroidUtils.setGone(more);

         if (item.recipients != null) {
            AndroidUtils.showViews(info);
         } else {
            AndroidUtils.setInvisible(info);
         }

         box.setChecked(item.selected);
         name.setText(getSignerLabel(item));
         status.setText(UiHelper.getPgpStatusText(item, pgpType));

         // In editable mode the row for the filter address loses its check, trash and check area.
         if (isEditable() && PgpSignerMatcher.isSignerSelected(item, filterText)) {
            AndroidUtils.setInvisible(trash, box, checkArea);
         }

         // Only rows with two or more identities get a spinner. Its start position is the current
         // contact, or 0 when the contact is null or not in the list. Choosing an entry rebinds
         // the field's contact in place.
         if (AndroidUtils.sizeOf(item.recipients) > 1) {
            List<CharSequence> choices = describeSigners(item.recipients);
            CharSequenceList adapter = new CharSequenceList(choices);
            int index = AndroidUtils.indexOfObject(item.recipients, item.contact);
            if (index == -1) {
               index = 0;
            }
            final ComposeField selectedField = item;
            vh.spinner = new ItemSpinner(spinnerAreaContent, name, adapter, index) {
               @Override
               protected void onItemSelected(int position) {
                  selectedField.contact = selectedField.recipients.get(position);
               }
            };

            // The arrow background is applied only on SDK 11 and above.
            if (AppVersion.getSdkVersion() >= 11) {
               spinnerArea.setBackgroundResource(R.drawable.arrow_top_right);
            }
         }
      } else {
         AndroidUtils.setInvisible(trash, box, checkArea);
         AndroidUtils.setGone(spinnerArea);
         AndroidUtils.showViews(more);

         AndroidUtils.setInvisible(info);

         // The footer row exists only while state isn't None, so applyFooterState does not get
         // None here. The click acts on the state current at click time.
         final FooterState state = footerState.state;

         // Kept so collapse and expand can change the footer text without rebinding.
         this.footerView = more;
         applyFooterState(state, more);

         more.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
               // Read again at click time, so a state changed since binding is honoured.
               FooterState state = footerState.state;
               if (state == FooterState.More) {
                  expand();
               } else if (state == FooterState.Less) {
                  collapse();
               } else if (state == FooterState.Loading) {
                  // do nothing
               } else {
                  throw new UnexpectedException(state);
               }
            }
         });
      }

      updateTextColor(box, name);

      // Captured for the listeners below; it is null on the footer row, where the box, check area
      // and info views are hidden.
      final ComposeField clicked = item;

      box.setOnClickListener(new View.OnClickListener() {
         public void onClick(View v) {
            onSignerClicked(box, name, clicked);
         }
      });

      // Toggles the box before calling the shared handler, so tapping the area acts like tapping
      // the checkbox.
      checkArea.setOnClickListener(new View.OnClickListener() {
         public void onClick(View v) {
            AppUtils.toggleCheckBox(box);
            onSignerClicked(box, name, clicked);
         }
      });

      // Acts only for a bound contact. S/MIME passes the identity ID and PGP the display name; the
      // boolean tells openKeyInfo which mode applies.
      info.setOnClickListener(new View.OnClickListener() {
         public void onClick(View v) {
            if (clicked.contact == null) {
               return;
            }

            if (isSmime()) {
               UiHelper.openKeyInfo(getContext(), isNotSmime(), clicked.contact.identityId);
            } else if (isNotSmime()) {
               UiHelper.openKeyInfo(getContext(), isNotSmime(), clicked.contact.displayName);
            } else {
               throw new UnexpectedException();
            }
         }
      });

      return view;
   }

   /**
    * Describes the first identity when the row has any, otherwise falls back to the field's sort
    * name.
    */
   private CharSequence getSignerLabel(ComposeField item) {
      IdentityInfo signer = AndroidUtils.firstOrNull(item.recipients);
      if (signer != null) {
         return describeSigner(signer);
      }

      return item.getSortName();
   }

   /**
    * For S/MIME both modes give email, key server and fingerprint on separate lines, then the
    * content-encryption algorithms. For PGP it gives the formatted timestamp and the email, with
    * the timestamp first in read-only mode and the email first when editable.
    */
   private CharSequence describeSigner(IdentityInfo identityInfo) {
      if (isReadOnly()) {
         if (pgpType == EncryptionMode.SMIME) {
            StringBuilder sb = new StringBuilder();
            sb.append(identityInfo.email);
            sb.append('\n');
            sb.append(identityInfo.keyServer);
            sb.append('\n');
            sb.append(identityInfo.fingerprint);
            return appendEncryptionNames(sb.toString(), identityInfo);
         } else {
            StringBuilder sb = new StringBuilder();
            sb.append(DatabaseUtils.formatId(identityInfo.timestamp));
            sb.append('\n');
            sb.append(identityInfo.email);
            return sb.toString();
         }
      } else {
         if (pgpType == EncryptionMode.SMIME) {
            StringBuilder sb = new StringBuilder();
            sb.append(identityInfo.email);
            sb.append('\n');
            sb.append(identityInfo.keyServer);
            sb.append('\n');
            sb.append(identityInfo.fingerprint);
            return appendEncryptionNames(sb.toString(), identityInfo);
         } else {
            StringBuilder sb = new StringBuilder();
            sb.append(identityInfo.email);
            sb.append('\n');
            sb.append(DatabaseUtils.formatId(identityInfo.timestamp));
            return sb.toString();
         }
      }
   }

   /**
    * Appends a newline and the comma-joined algorithms configured for the address. Example:
    * algorithms A and B turn "x" into "x\nA, B". With none configured the text comes back
    * unchanged.
    */
   private String appendEncryptionNames(String sb, IdentityInfo info) {
      List<CryptoAlgorithm> modes = AndroidUtils.listOfArray(AppUtils.getCryptoSettings(info.email).content_encryption);

      if (AndroidUtils.isNotEmptyList(modes)) {
         sb += '\n';
         sb += StringUtils.join(modes, ", ");
      }

      return sb;
   }

   private List<CharSequence> describeSigners(List<IdentityInfo> keys) {
      List<CharSequence> descriptions = AndroidUtils.newArrayList();

      for (IdentityInfo k : keys) {
         CharSequence info = describeSigner(k);
         descriptions.add(info);
      }

      return descriptions;
   }

   private boolean isNotSmime() {
      return pgpType != EncryptionMode.SMIME;
   }

   private boolean isSmime() {
      return pgpType == EncryptionMode.SMIME;
   }

   /**
    * A CheckBox toggles itself before its click listener runs, so isChecked is already the new
    * state. Editable mode only publishes the display name and leaves selected alone. Read-only
    * mode copies the box state into the field and recolors the name. Both modes then redraw the
    * list.
    */
   private void onSignerClicked(CheckBox box, TextView name, ComposeField clicked) {
      if (isEditable()) {
         model.publisher(SignerKeyListener.class).onSignerKey(clicked.displayName);
      } else {
         updateTextColor(box, name);
         clicked.selected = box.isChecked();
      }
      notifyDataSetChanged();
   }

   /**
    * Checked rows use theme.dividerColor and unchecked rows theme.borderColor.
    */
   private void updateTextColor(CheckBox box, TextView name) {
      if (box.isChecked()) {
         name.setTextColor(theme.dividerColor);
      } else {
         name.setTextColor(theme.borderColor);
      }
   }

   /**
    * A null footer is ignored and None throws UnexpectedException, so this must only be called
    * with a visible state.
    */
   private void applyFooterState(FooterState state, TextView footer) {
      if (footer == null) {
         return;
      }

      if (state == FooterState.More) {
         footer.setText(Strings.getMoreText());
      } else if (state == FooterState.Loading) {
         footer.setText(Strings.getLoadingText());
      } else if (state == FooterState.Less) {
         footer.setText(Strings.getLessText());
      } else {
         throw new UnexpectedException(state);
      }
   }

   /**
    * The list and holder are kept by reference; the adapter later changes the fields' selected and
    * contact values and the holder's state in place.
    */
   public void setSigners(EncryptionMode pgpType, List<ComposeField> fields, FooterStateHolder footerState, boolean readOnly) {
      this.pgpType = pgpType;
      items = fields;
      this.footerState = footerState;

      this.readOnly = readOnly;
      notifyDataSetChanged();
   }

   /**
    * Returns the rows plus one for the footer unless the state is None. Example: 3 fields in state
    * More give 4.
    */
   public int getCount() {
      int n = items.size();

      if (footerState.state != FooterState.None) {
         n++;
      }

      return n;
   }

   /**
    * Always returns null; rows are reached through items, not through getItem.
    */
   public Object getItem(int position) {
      return null;
   }

   public long getItemId(int position) {
      return position;
   }

   private static class ViewHolder {
      public ItemSpinner spinner;
   }

   /**
    * Sets More, refreshes the footer text, then publishes onDone to ComposeDoneListener
    * subscribers.
    */
   protected void collapse() {
      FooterState state = footerState.state = FooterState.More;
      applyFooterState(state, footerView);

      model.publisher(ComposeDoneListener.class).onDone();
   }

   /**
    * Sets Loading, so further footer clicks do nothing, refreshes the text, then publishes onReady
    * to ComposeStateListener subscribers.
    */
   protected void expand() {
      FooterState state = footerState.state = FooterState.Loading;
      applyFooterState(state, footerView);
      model.publisher(ComposeStateListener.class).onReady();
   }

   private Context getContext() {
      return activity;
   }

   /**
    * Redraws the list so the row matching the new filter hides its controls.
    */
   public void setFilter(String filter) {
      filterText = filter;
      notifyDataSetChanged();
   }
}
