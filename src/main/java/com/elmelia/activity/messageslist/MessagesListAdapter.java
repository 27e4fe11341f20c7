/*
 * Drives the message list, mixing a sync-time header, message rows, native-ad rows and a load-more
 * row. AdsAdapterController maps each list position to its kind, data index or ad id. Message rows
 * go to the MessageRowBinder; ad rows get a MessageItemBinder placeholder plus the native ad
 * renderer. Status, settings, ad and change events are registered under one EventBus2 and
 * re-posted through the fragment; onDestroy drops them all. itemCount caches the loader's count
 * and is refreshed in notifyDataSetChanged together with the ad offset.
 */
package com.elmelia.activity.messageslist;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.reflect.ViewBuilder;

import com.jalnetor.activity.ChangeNotifier;
import com.jalnetor.ads.NativeAdsControlling;
import com.jalnetor.ads.OnNativeAdChanged;
import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.utils.AndroidUtils;
import com.elmelia.AdsListFragment;
import com.elmelia.AccountHelper;
import com.elmelia.ChangeListener;
import com.elmelia.LastSyncTimeVisualization;
import com.elmelia.ListViewUtils;
import com.elmelia.Strings;
import com.elmelia.UiHelper;
import com.elmelia.activity.MdActivity;
import com.elmelia.eventing.EventBus2;
import com.elmelia.exceptions.MessageHasMovedException;
import com.elmelia.library.R;
import com.elmelia.mail.FolderUtils;
import com.elmelia.models.FolderOptions;
import com.elmelia.models.MessageState;
import com.elmelia.preferences.Preferences;
import com.elmelia.styling.TabColors;
import com.elmelia.swipe.SwipeListController;
import com.elmelia.swipe.ViewTags;
import com.elmelia.utils.AppUtils;
import com.elmelia.activity.messageslist.components.LoadMoreComponent;

public class MessagesListAdapter extends BaseAdapter {
   private AdsListFragment poster;
   private MdActivity activity;
   private ListView listView;
   private LayoutInflater inflater;
   private boolean showSyncTime;
   private LastSyncTimeVisualization statusFormatter;
   private AdsAdapterController listModel;
   private ChangeNotifier changeNotifier;

   private LoadMoreComponent sectionComponent;
   private MessagesListLoader messages;

   private SwipeListController swipeHelper;

   private MessagesListState state;
   private MessageRowBinder renderer;
   private EventBus2 subscriptions = new EventBus2();
   /**
    * Cached loader count; getItem bounds-checks against it. Only the constructor and
    * notifyDataSetChanged set it.
    */
   private int itemCount;

   public MessagesListAdapter(ListView listView, AdsListFragment poster, MdActivity activity, ChangeNotifier changeNotifier,
                              String accountUid, String folderName, MessagesListLoader messages, MessageRowBinder renderer,
                              boolean enableForMainList, ToggleState appCore, boolean showFromCombinedView, MessagesListState state) {
      this.state = state;
      this.listView = listView;
      this.poster = poster;
      this.activity = activity;
      this.changeNotifier = changeNotifier;
      this.messages = messages;
      this.renderer = renderer;

      inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

      itemCount = messages.getCount();
      this.sectionComponent = new LoadMoreComponent(poster, changeNotifier, accountUid, folderName, enableForMainList, showFromCombinedView, appCore);
      listModel = new AdsAdapterController(this, activity);
      // The controller gets the current message count as its ad offset; notifyDataSetChanged
      // resets it whenever the count changes.
      listModel.setAdOffset(itemCount);

      MessagesListAdapter adapter = this;

      // Links the adMode bindable to refreshAdFlag, posting through the fragment, with
      // subscriptions as the owner that onDestroy clears.
      AndroidUtils.postWithResult(
         subscriptions,
         this.state.adMode,
         runnable -> adapter.postToUiThread(runnable),
         () -> adapter.refreshAdFlag()
      );

      listModel.setAdsEnabled(isNativeAdMode());

      // setStatus ignores the text it is given and re-binds the header, which reads the status
      // again through bindSyncTime.
      statusFormatter = new LastSyncTimeVisualization(poster, accountUid, folderName) {
         protected void setStatus(String status) {
            updateSyncTimeView();
         }
      };

      // Sync time shows for offline or root folders; the appCore check runs last, so an enabled
      // toggle turns it off in every case.
      FolderOptions options = FolderOptions.find(accountUid, folderName);
      if (options != null && options.isOffline) {
         showSyncTime = true;
      }
      if (FolderUtils.isRootFolder(folderName)) {
         showSyncTime = true;
      }
      if (appCore.getEnabled()) {
         showSyncTime = false;
      }

      this.state.avatarDrawables = AvatarsCache.getInstance();

      updateShowHeader();

      subscribeToChanges();
   }

   private void subscribeToChanges() {
      // Status events refresh the header row, while avatar, native-ad and change events re-notify
      // the whole list; each callback goes through the fragment's post.
      state.notifications.getEvents().subscribe(
               subscriptions,
               new DataChangeListener() {
                  public void onChanged() {
                     postToUiThread(new Runnable() {
                        public void run() {
                           updateSyncTimeView();
                        }
                     });
                  }
               });

      AndroidUtils.getSettingsProvider().subscribe(
         subscriptions,
         new SelectionListener() {
            public void onChanged() {
               Track.me("Avatar", "MessagesListAdapter.onAvatarCacheChanged()");
               notifyDataChangedOnUi();
            }
         }
      );

      AndroidUtils.getSettingsProvider().subscribe(
         subscriptions,
         new OnNativeAdChanged() {
            public void onChanged() {
               notifyDataChangedOnUi();
            }
         });

      changeNotifier.subscribe(
         subscriptions,
         new ChangeListener() {
            public void onChanged() {
               notifyDataChangedOnUi();
            }
         });
   }

   private void displayLastSyncTime2(View view, final String time) {
      logStatus("displayLastSyncTime(%s)", time);

      TextView lastSyncTime = AndroidUtils.findViewByIdView(view, R.id.sync_time);
      lastSyncTime.setText(time);
   }

   /**
    * A null row from the loader becomes a placeholder carrying MessageHasMovedException, so
    * callers never get null.
    */
   private MessageState loadMessage(int itemIndex) {
      MessageState data = messages.getMessageAt(itemIndex);

      if (data == null) {
         data = new MessageState();
         data.error = new MessageHasMovedException();
      }

      return data;
   }

   /**
    * Any exception also becomes a placeholder holding that exception, so it never leaves getItem.
    */
   private MessageState loadMessageSafe(int itemIndex) {
      MessageState data;

      try {
         data = loadMessage(itemIndex);
      } catch (Exception e) {
         data = new MessageState();
         data.error = e;
      }
      return data;
   }

   /**
    * Removes every registration made under subscriptions, including the ad-mode link set up in the
    * constructor.
    */
   public void onDestroy() {
      subscriptions.removeAll();
   }

   private void refreshAdFlag() {
      listModel.setAdsEnabled(isNativeAdMode());
   }

   private void notifyDataChangedOnUi() {
      postToUiThread(new Runnable() {
         public void run() {
            notifyDataSetChanged();
         }
      });
   }

   /**
    * Message and ad rows share this layout; isAd only reaches swipeHelper.initRow, which needs
    * setSwipeHelper to have been called.
    */
   private View inflateItemView(ViewGroup parent, boolean isAd) {
      View v;
      MessageListDiagnostics.diagnosticM.begin();
      try {
         v = inflater.inflate(R.layout.messages_list_item_v4, parent, false);

         RelativeLayout container1 = AndroidUtils.findViewByIdView(v, R.id.container1);
         RelativeLayout container2 = AndroidUtils.findViewByIdView(v, R.id.container2);
         RelativeLayout container3 = AndroidUtils.findViewByIdView(v, R.id.container3);

         // With old-style checkboxes, container4 loses its padding on the side where the
         // checkboxes sit.
         if (AppUtils.isOldCheckboxes()) {
            RelativeLayout container4 = AndroidUtils.findViewByIdView(v, R.id.container4);
            if (Preferences.getCurrent().checkBoxesOnLeftSide) {
               ViewBuilder.wrap(container4).setPaddingLeft(0);
            } else {
               ViewBuilder.wrap(container4).setPaddingRight(0);
            }
         }

         swipeHelper.initRow(v, container1, R.id.container2, isAd);

         boolean defaultTheme = Preferences.isDefaultTheme();
         // The default theme and the other themes each get their own colour for the inner
         // container and for the row behind it.
         if (defaultTheme) {
            container2.setBackgroundColor(-1);
         } else {
            container2.setBackgroundColor(-16777216);
         }

         if (defaultTheme) {
            v.setBackgroundColor(-986896);
         } else {
            v.setBackgroundColor(-14671840);
         }

         AndroidUtils.setBackground(container3, UiHelper.createDefaultSelector());

         View shadow = AndroidUtils.findViewByIdView(v, R.id.shadow);
         View headerShadow = AndroidUtils.findViewByIdView(v, R.id.header_shadow);
         // Non-default themes set both shadows to 0, a fully transparent colour.
         if (!defaultTheme) {
            shadow.setBackgroundColor(0);
            headerShadow.setBackgroundColor(0);
         }
      } finally {
         MessageListDiagnostics.diagnosticM.end();
      }
      return v;
   }

   private void updateSyncTimeView() {
      // Only the view currently shown at list position 0 is refreshed; when none is shown the
      // update is skipped.
      View header = ListViewUtils.getItemView(listView, 0);

      if (header == null) {
         return;
      }

      bindSyncTime(header);
   }

   private void updateShowHeader() {
      state.multiFolder = shouldShowHeader();
   }

   /**
    * A combined inbox with more than one account turns on multiFolder, which the row binder uses
    * for folder colour marks. One account or a normal folder turns it off.
    */
   private boolean shouldShowHeader() {
      String folderName = state.folderName;
      return AppUtils.isCombinedInbox(folderName) && AccountHelper.getAccountCount() > 1;
   }

   private boolean hasSectionHeader() {
      return sectionComponent.isEnabled();
   }

   private boolean isNativeAdMode() {
      return state.isNativeAdMode();
   }

   private static void logStatus(String format, Object... args) {
      if (Track.isDisabled("Status")) {
         return;
      }

      Track.me("Status", "[MessagesListAdapter] " + format, args);
   }

   private void postToUiThread(Runnable action) {
      poster.post(action);
   }

   @Override
   public int getCount() {
      int count;
      // The controller counts the rows, told whether the load-more section is enabled.
      count = listModel.getTotalCount(hasSectionHeader());
      return count;
   }

   @Override
   public Object getItem(int position) {
      // A data index outside 0..itemCount-1 returns null. With 20 messages, index -1 or 20 gives
      // null and index 19 loads a message.
      int itemIndex = listModel.toDataPosition(position);
      if (itemIndex < 0 || itemIndex >= itemCount) {
         return null;
      }

      return loadMessageSafe(itemIndex);
   }

   @Override
   public long getItemId(int position) {
      // Positions double as ids; hasStableIds is not overridden, so the list does not rely on them
      // being stable.
      return position;
   }

   @Override
   public int getItemViewType(int candidatePosition) {
      int x = listModel.getKindAt(candidatePosition);

      if (itemCount == 0) {
      } else if (candidatePosition == 0) {
      } else {
         long t = System.nanoTime();

      }
      return x;
   }

   @Override
   public View getView(int position, View view, ViewGroup parent) {
      MessageListDiagnostics.diagnosticL.begin();
      try {

         int viewType = getItemViewType(position);

         if (viewType == ItemViewType.SYNC_TIME) {
            view = AndroidUtils.inflateOrReuse(view, parent, inflater, R.layout.sync_time_etc);

            TextView lastSyncTime = AndroidUtils.findViewByIdView(view, R.id.sync_time);
            lastSyncTime.setTextColor(TabColors.tabIndicatorColor);

            if (Preferences.isDefaultTheme()) {
               view.setBackgroundColor(-1);
            } else {
               view.setBackgroundColor(-16777216);
            }

            bindSyncTime(view);
         } else if (viewType == ItemViewType.MESSAGE) {
            // A recycled view is reused as is, since ListView hands back only views of the same
            // type.
            if (view == null) {
               view = inflateItemView(parent, false);
            }
            swipeHelper.bindRow(view, position, false);
            // List positions and data indexes differ once header or ad rows are present, so the
            // renderer gets the mapped index.
            int itemIndex = listModel.toDataPosition(position);
            renderer.bindRow(itemIndex, view);
         } else if (viewType == ItemViewType.NATIVE_AD) {
            if (view == null) {
               view = inflateItemView(parent, true);
            }
            swipeHelper.bindRow(view, position, true);

            // Ad rows reuse the message layout with a placeholder snippet: hidden hides the
            // checkable, and the subject shows the ad subject string.
            MessageSnippet data = new MessageSnippet();
            data.hidden = true;
            data.encrypted = true;
            data.snippetPreview = Strings.adSubject();

            MessageItemBinder binder = new MessageItemBinder(view, state);
            binder.bind(data);

            ViewGroup container4 = AndroidUtils.findViewByIdView(view, R.id.container4);
            // The ad is rendered into container4 by its ad id; without a native ads controller the
            // row keeps only the placeholder.
            int adItemIndex = listModel.getAdIdAt(position);
            NativeAdsControlling adsControlling = state.nativeAds;
            if (adsControlling != null) {
               adsControlling.render(adItemIndex, container4);
            }
         } else if (viewType == ItemViewType.LOAD_MORE) {
            // The load-more view is created once and reused unchanged, with no per-position
            // binding.
            if (view == null) {
               view = sectionComponent.createView(activity, inflater, parent);
            }
         } else {
            throw new RuntimeException("Unexpected " + viewType);
         }

         // Rows carrying a ListItemState record their type, which ListItemState.isNativeAd reads
         // later.
         ListItemState s = (ListItemState) ViewTags.getTag(view);
         if (s != null) {
            s.viewType = viewType;
         }

      } finally {
         MessageListDiagnostics.diagnosticL.end();
      }
      return view;
   }

   @Override
   public int getViewTypeCount() {
      // Types are 0, 1, 3 and 4, and ListView needs every type below this count, so 5 covers the
      // largest value 4 though only four kinds exist.
      return 5;
   }

   private void bindSyncTime(View v) {
      // Status priority: the first pending load result's message, then the formatted sync status
      // when showSyncTime is on, otherwise an empty string.
      LoadResult service = state.notifications.getFirstPending();
      String status;
      if (service != null) {
         status = service.message;
      } else {
         if (showSyncTime) {
            status = statusFormatter.getStatus();
         } else {
            status = "";
         }
      }
      displayLastSyncTime2(v, status);
   }

   public interface ItemViewType {
      int SYNC_TIME = 0;
      int MESSAGE = 1;
      int LOAD_MORE = 3;
      int NATIVE_AD = 4;
   }

   public AdsAdapterController getListModel() {
      return listModel;
   }

   @Override
   public void notifyDataSetChanged() {
      Track.location("notifyDataSetChanged", "NotifyDataSetChanged");

      // itemCount and the ad offset change only when the loader's count differs. They and
      // multiFolder are updated before super notifies observers, so the redraw sees the new
      // values.
      int count = messages.getCount();
      if (count != itemCount) {
         itemCount = count;
         listModel.setAdOffset(count);
      }

      updateShowHeader();
      super.notifyDataSetChanged();
   }

   /**
    * Must be set before the first getView, which uses swipeHelper for every message and ad row.
    */
   public void setSwipeHelper(SwipeListController swipeHelper) {
      this.swipeHelper = swipeHelper;
   }
}
