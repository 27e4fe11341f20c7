/*
 * Builds the list of toolbar item descriptions for the message view, creating fresh items on every
 * call and setting each one's showAsAction. Simple mode yields the full list with most entries in
 * the overflow; otherwise only next, previous and load-full-content are returned. The reply entry
 * carries a submenu of reply actions, with Resend first in the Sent folder.
 */
package app.menu;

import android.content.Context;
import android.view.MenuItem;

import com.jalnetor.commons.toolbar.ToolbarItem;
import com.jalnetor.commons.utils.AndroidUtils;
import com.elmelia.ComposeMessageData;
import com.elmelia.ProtocolNames;
import com.elmelia.Strings;
import com.elmelia.ThemeIcons;
import com.elmelia.library.R;
import com.elmelia.mail.FolderUtils;

import java.util.ArrayList;
import java.util.List;

public class ToolbarBuilder {

    /**
     * Replaces any existing sub-items with a new list in argument order.
     */
    private void setSubItems(ToolbarItem item, ToolbarItem... items) {
        item.subItems = new ArrayList<ToolbarItem>();
        for (ToolbarItem subItem : items) {
            item.subItems.add(subItem);
        }
    }

    /**
     * No separator items are inserted; the two items are appended as always-shown, in the order
     * given.
     */
    private void addSeparators(List<ToolbarItem> items, ToolbarItem first, ToolbarItem second) {
        items.add(asAlwaysShow(first));
        items.add(asAlwaysShow(second));
    }

    private ToolbarItem asAlwaysShow(ToolbarItem item) {
        item.showAsAction = MenuItem.SHOW_AS_ACTION_ALWAYS;
        return item;
    }

    private ToolbarItem createItem(int id, CharSequence title) {
        ToolbarItem item = new ToolbarItem();
        item.id = id;
        item.title = title;
        return item;
    }

    /**
     * Sets an icon resource on top of what createItem sets.
     */
    private ToolbarItem createItemWithCount(int id, CharSequence title, int icon) {
        ToolbarItem item = new ToolbarItem();
        item.id = id;
        item.title = title;
        item.iconRes = icon;
        return item;
    }

    private ToolbarItem asNeverShow(ToolbarItem item) {
        item.showAsAction = MenuItem.SHOW_AS_ACTION_NEVER;
        return item;
    }

    /**
     * Because this returns false, select text is never added to the list.
     */
    private boolean isSelectTextEnabled() {
        return false;
    }

    public List<ToolbarItem> buildToolbarItems(Context context, boolean simpleMode, ComposeMessageData data, boolean mobileMode, String folder, String protocol) {
        List<ToolbarItem> items = AndroidUtils.newArrayList();
        ThemeIcons iconsFail = new ThemeIcons(context);
        ToolbarItem print = createItem(R.id.print, Strings.printTitle());
        ToolbarItem resend = createItem(R.id.resend, Strings.keepString("Resend"));
        ToolbarItem reply = createItem(R.id.reply, Strings.replyTitle());
        ToolbarItem replyAll = createItem(R.id.reply_all, Strings.replyAllTitle());
        ToolbarItem forward = createItem(R.id.forward, Strings.forwardTitle());
        // Next takes the up icon and previous the down icon; both have null titles and show only
        // icons.
        ToolbarItem next = createItemWithCount(R.id.next, null, iconsFail.upRes);
        ToolbarItem previous = createItemWithCount(R.id.previous, null, iconsFail.downRes);
        ToolbarItem selectText = createItem(R.id.select_text, Strings.selectTextTitle());
        ToolbarItem fullscreen = createItemWithCount(R.id.full_screen, Strings.fullScreenTitle(), iconsFail.fullscreenRes);
        ToolbarItem mobileView;
        // The mobile-view title reflects the current mode passed in.
        if (mobileMode) {
            mobileView = createItem(R.id.mobile_view, Strings.mobileViewOnTitle());
        } else {
            mobileView = createItem(R.id.mobile_view, Strings.mobileViewOffTitle());
        }
        ToolbarItem saveOnSdcard = createItem(R.id.save_on_sdcard, Strings.saveOnSdcardTitle());
        ToolbarItem loadFullContent = createItem(R.id.load_full_content, Strings.loadFullContentTitle());
        ToolbarItem showHeaders = createItem(R.id.show_headers, Strings.showHeadersTitle());
        ToolbarItem showRfc822Content = createItem(R.id.show_raw_content, Strings.keepString("Show RFC822 Content"));
        ToolbarItem subjectCharset = createItem(R.id.subject_charset, Strings.subjectCharsetTitle());
        ToolbarItem replyOverflow = createItemWithCount(R.id.reply_overflow, Strings.replyTitle(), iconsFail.replyRes);
        // The Sent folder gets Resend as the first entry of the reply submenu.
        if (FolderUtils.isSentFolder(folder)) {
            setSubItems(replyOverflow, resend, reply, replyAll, forward);
        } else {
            setSubItems(replyOverflow, reply, replyAll, forward);
        }

        // For example, simple mode with IMAP gives 11 items: reply, fullscreen, next, previous,
        // then seven overflow entries ending with raw content. Non-simple mode gives 3.
        if (simpleMode) {
            items.add(asAlwaysShow(replyOverflow));
            items.add(asAlwaysShow(fullscreen));
            addSeparators(items, next, previous);
            if (isSelectTextEnabled()) {
                items.add(asNeverShow(selectText));
            }
            items.add(asNeverShow(mobileView));
            items.add(asNeverShow(subjectCharset));
            items.add(asNeverShow(print));
            items.add(asNeverShow(saveOnSdcard));
            items.add(asNeverShow(loadFullContent));
            items.add(asNeverShow(showHeaders));
            // The raw RFC822 entry is offered only for IMAP, POP3 or RFC822 protocols.
            if (ProtocolNames.isImap(protocol) || ProtocolNames.isPop3(protocol) || ProtocolNames.isRfc822(protocol)) {
                items.add(asNeverShow(showRfc822Content));
            }

        } else {
            addSeparators(items, next, previous);
            items.add(asNeverShow(loadFullContent));
        }

        return items;
    }
}
