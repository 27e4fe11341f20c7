/*
 * Shows the stored senders in a ListView built in code, one row per sender with a text label and a
 * clickable area on its right. Tapping that area opens a popup with one Delete entry. Choosing it
 * removes the sender from the store, reloads the whole list from the store and refreshes the
 * adapter. createView stores each row's RowViews as the view tag so that bindView can fill the row
 * without looking views up.
 */
package com.elmelia.preferences;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.reflect.ViewBuilder;
import com.jalnetor.commons.dependency.DependencyLocator;
import com.jalnetor.commons.toolbar.PopupMenus;
import com.jalnetor.commons.toolbar.ToolbarCallback;
import com.jalnetor.commons.toolbar.ToolbarItem;
import com.jalnetor.commons.utils.AndroidUtils;
import com.elmelia.ItemAdapter;
import com.elmelia.NotificationUtils;
import com.elmelia.SenderStore;
import com.elmelia.Strings;
import com.elmelia.UnexpectedException;
import com.elmelia.activity.MdActivity;
import com.elmelia.library.R;
import com.elmelia.utils.AppUtils;

import java.util.List;

public class TrustedSendersActivity extends MdActivity {
	private ItemAdapter adapter;
	private SenderStore senderStore = DependencyLocator.getInstance3(SenderStore.class);
	private List<String> senders;

	public static void launch(Context context) {
		Bundle args = new Bundle();
		// Starts the activity with an empty bundle, so no extras are passed.
		AndroidUtils.startActivityWithExtras(context, TrustedSendersActivity.class, args);
	}

	private static class RowViews {
		protected TextView textView;
		protected View overflowView;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		adapter = new ItemAdapter(this) {

			@Override
			protected View createView(Context context, Object item, int index, ViewGroup parent) {
				final RowViews views = new RowViews();
				// The tag set on the row root is what bindView reads back through getViewTag.
				ViewBuilder b = ViewBuilder.wrap(new RelativeLayout(context)).setTag(views).setPaddingLeft(AppUtils.failureCount);

				ViewBuilder child = ViewBuilder.addChildView(b, new View(context));
				//@off
                child.setWidth(AppUtils.sCounterA);
                child.setHeightPx(AppUtils.sCounterA);
                child.setMarginLeft(AppUtils.countB);
                child.setBackground(NotificationUtils.createDividerDrawable(context));
                child.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                // The text view's LEFT_OF rule refers to this id, so the label fills the width to
                // the left of the overflow area.
                child.setId(R.id.overflow);
                //@on
				views.overflowView = child.getView();

				//@off
                views.textView = (TextView) ViewBuilder.addChildView(b, new TextView(context)).setWidth(-1)
                                  .setHeightPx(AppUtils.sCounterA)
                                  .addRuleWithValue(RelativeLayout.LEFT_OF, R.id.overflow)
                                  .setId(R.id.text1)
                                  .setGravity2(Gravity.CENTER_VERTICAL)
                                  .getView();
                //@on

				return b.getView();
			}

			@Override
			protected void bindView(View view, Object item, int index) {
				final String sender = (String) AndroidUtils.castUnchecked(item);
				final RowViews views = (RowViews) AndroidUtils.getViewTag(view);

				views.textView.setText(sender);

				// The listener is replaced on every bind, so a recycled row deletes the sender it
				// currently shows.
				views.overflowView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						showContextMenu(views.overflowView, sender);
					}
				});
			}
		};

		ListView listView = (ListView) ViewBuilder.wrap(new ListView(this)).getView();
		listView.setAdapter(adapter);
		loadSenders();

		// set up the UI
		setContentView(listView);
	}

	private void loadSenders() {
		// Replaces the list with a fresh read from the store rather than editing the old list.
		senders = senderStore.getAll();
		adapter.setItems(senders);
	}

	private void removeAndRefresh(String sender) {
		senderStore.remove(sender);
		loadSenders();
		refreshList();
	}

	private void refreshList() {
		adapter.notifyDataSetChanged();
	}

	private void showContextMenu(View clickView, final String sender) {
		List<ToolbarItem> items = AndroidUtils.newArrayList();
		// 113 is the id that onItemClick matches to remove the sender.
		items.add(AppUtils.newToolbarItem(113, Strings.keepString("Delete")));

		PopupMenus.createOverflowPopup(clickView, items, new ToolbarCallback() {
			@Override
			public boolean isOverflowEnabled() {
				return false;
			}

			@Override
			public void onItemClick(int item, View overflowView) {
				switch (item) {
				case 113:
					removeAndRefresh(sender);
					break;

				default:
					// Only id 113 is handled; any other id throws.
					throw new UnexpectedException(Integer.valueOf(item));
				}
			}
		});
	}
}
