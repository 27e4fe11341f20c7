// Stand-in for androidx.fragment.app.ListFragment: a Fragment stand-in showing a ListView (android.R.id.list) with an empty view (android.R.id.empty), like the platform ListFragment.
package androidx.fragment.app;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

public class ListFragment extends Fragment {
	private ListAdapter adapter;
	private ListView list;
	private View emptyView;
	private TextView standardEmptyView;
	private CharSequence emptyText;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		FrameLayout root = new FrameLayout(inflater.getContext());
		TextView empty = new TextView(inflater.getContext());
		empty.setId(android.R.id.empty);
		empty.setGravity(Gravity.CENTER);
		root.addView(empty, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		ListView lv = new ListView(inflater.getContext());
		lv.setId(android.R.id.list);
		lv.setDrawSelectorOnTop(false);
		root.addView(lv, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		return root;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		ensureList();
	}

	@Override
	public void onDestroyView() {
		list = null;
		emptyView = null;
		standardEmptyView = null;
		super.onDestroyView();
	}

	public void onListItemClick(ListView l, View v, int position, long id) {
	}

	public void setListAdapter(ListAdapter adapter) {
		this.adapter = adapter;
		if (list != null) {
			list.setAdapter(adapter);
		}
	}

	public ListAdapter getListAdapter() {
		return adapter;
	}

	public ListView getListView() {
		ensureList();
		return list;
	}

	public void setSelection(int position) {
		ensureList();
		list.setSelection(position);
	}

	public int getSelectedItemPosition() {
		ensureList();
		return list.getSelectedItemPosition();
	}

	public long getSelectedItemId() {
		ensureList();
		return list.getSelectedItemId();
	}

	public void setEmptyText(CharSequence text) {
		ensureList();
		if (standardEmptyView == null) {
			throw new IllegalStateException("Can't be used with a custom content view");
		}
		standardEmptyView.setText(text);
		emptyText = text;
	}

	private void ensureList() {
		if (list != null) {
			return;
		}
		View root = getView();
		if (root == null) {
			throw new IllegalStateException("Content view not yet created");
		}
		if (root instanceof ListView) {
			list = (ListView) root;
		} else {
			View empty = root.findViewById(android.R.id.empty);
			if (empty instanceof TextView) {
				standardEmptyView = (TextView) empty;
			} else {
				emptyView = empty;
			}
			View rawListView = root.findViewById(android.R.id.list);
			if (!(rawListView instanceof ListView)) {
				throw new RuntimeException("Your content must have a ListView whose id attribute is 'android.R.id.list'");
			}
			list = (ListView) rawListView;
			if (emptyView != null) {
				list.setEmptyView(emptyView);
			} else if (standardEmptyView != null) {
				if (emptyText != null) {
					standardEmptyView.setText(emptyText);
				}
				list.setEmptyView(standardEmptyView);
			}
		}
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				onListItemClick((ListView) parent, v, position, id);
			}
		});
		if (adapter != null) {
			list.setAdapter(adapter);
		}
	}
}
