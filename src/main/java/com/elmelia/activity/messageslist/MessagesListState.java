/*
 * Shared mutable state for one message list, passed to the adapter and the row binders. Fields are
 * public and set by callers; adMode starts as None.
 */
package com.elmelia.activity.messageslist;

import android.app.Activity;
import android.widget.ListView;

import androidx.drawerlayout.widget.DrawerLayout;

import com.jalnetor.ads.NativeAdsControlling;
import com.jalnetor.ads.mode.AdMode;
import com.jalnetor.ads.mode.IAdModeToggle;
import com.jalnetor.ui.Bindable;
import com.jalnetor.fast.prototype.nav.NavDrawer;
import com.elmelia.AppEventBus;
import com.elmelia.VisibilityController;

public class MessagesListState {
   public VisibilityController account;
   public boolean optionFlag;
   public DrawerLayout drawerLayout;
   /**
    * A one-element array, so every holder of the same array sees writes to its flag.
    */
   public boolean[] expanded = new boolean[] { false };
   public String folderName;
   public StatusStore notifications;
   public ListView messageListView;
   public Activity activity;
   public MessageListState sorter;
   /**
    * Typed as Object; the binder and adapter cast it to DrawableCache when reading icons.
    */
   public Object avatarSource;
   public AvatarsCache avatarDrawables;
   public Bindable<AdMode> adMode = Bindable.ofStrong(AdMode.None);
   public AppEventBus header;
   public IAdModeToggle adModeToggle;
   public MessagesListLoader messages;
   public Object lastSeen;
   public NativeAdsControlling nativeAds;
   public boolean multiFolder;
   public NavDrawer navigator;
   public AdsAdapterController listModel;
   public boolean isSearching;

   public int getMessageCount() {
      return messages.getCount();
   }

   /**
    * Native ads need both a controller and the Native mode; a null nativeAds gives false whatever
    * adMode holds.
    */
   public boolean isNativeAdMode() {
      if (nativeAds == null) {
         return false;
      }
      AdMode adModeSelection = adMode.get();
      AdMode x = AdMode.Native;
      return adModeSelection == x;
   }
}
