/*
 * Per-row state stored in an item view's tag: holder, error or account text, and view type.
 */
package com.elmelia.activity.messageslist;

public class ListItemState {
    public boolean checked;
    public MessageListItemHolder holder;
    public Exception error;
    public String message;
    public int viewType;

    public boolean isNativeAd() {
        return viewType == MessagesListAdapter.ItemViewType.NATIVE_AD;
    }
}
