/*
 * Redraws list rows as they become ready. An OnListItemReady event on the bus renders the row at
 * that index and the row after it through the renderer, skipping any row that has no current item
 * view in the ListView.
 */
package com.elmelia.activity.messageslist;

import android.view.View;
import android.widget.ListView;

import com.elmelia.ActivityEventBus;
import com.elmelia.ListViewUtils;
import com.elmelia.diag.Track;

public class MessagesListViewController {

    private ActivityEventBus _bus;
    private ListView _listView;
    private MessagesListRenderer _renderer;
    private MessagesList _messages;

    public MessagesListViewController(
            ActivityEventBus bus,
            ListView listView,
            MessagesListRenderer rendered) {
        _bus = bus;
        _listView = listView;
        _renderer = rendered;

        bindToView();
    }

    private void bindToView() {
        _bus.add(this, new OnListItemReady() {
            @Override
            public void onItemReady(int index) {
                onListItemReady(index);
            }
        });
    }

    /**
     * The next row is redrawn too: for index 4, rows 4 and 5 are rendered. A row for which
     * getItemView returns null is skipped.
     */
    protected void onListItemReady(int index) {
        redraw(index);
        redraw(index + 1);
    }

    private void redraw(int idx) {
        Track.it("onListItemReady, position = " + idx, "X1");
        View itemView = ListViewUtils.getItemView(_listView, idx);
        Track.it("onListItemReady, itemView = " + itemView, "X1");
        if (itemView != null) {
            _renderer.render(idx, itemView);
        }
    }

}
