/*
 * Lists the history manager's items in a plain list screen, where tapping a row starts a compose
 * from that item.
 */
package com.elmelia.history;

import android.os.Bundle;
import android.widget.ListView;

import com.jalnetor.commons.utils.AndroidUtils;
import com.elmelia.ThemeHelper;
import com.elmelia.activity.MdActivity;
import com.elmelia.library.R;
import com.elmelia.utils.AppUtils;

public class HistoryActivity extends MdActivity {

	private HistoryAdapter adapter;
	private ListView listView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Runs before super.onCreate, since an Android theme must be set before the window content
		// is created.
		ThemeHelper.initialize(this);

		super.onCreate(savedInstanceState);
		setContentView(R.layout.template_list);

		listView = (ListView) AndroidUtils.findViewByIdActivity(this, R.id.list);

		adapter = new HistoryAdapter(this);
		listView.setAdapter(adapter);

		adapter.setItems(AppUtils.getHistoryManager().getItems());
	}
}
