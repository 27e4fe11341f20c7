package com.elmelia.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;

import com.jalnetor.commons.utils.AndroidUtils;
import com.elmelia.Comparators;
import com.elmelia.SectionRowCache;
import com.elmelia.database.rows.SectionRow;
import com.elmelia.library.R;

import java.util.List;

/**
 * The sections of the navigation drawer in their order; a check shows or hides a section.
 */
public class ManageSectionsActivity extends MdActivityStyled {
	private List<SectionRow> sections;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(R.string.manage_sections);

		sections = SectionRowCache.getInstance().getSections();
		AndroidUtils.sortList(sections, Comparators.BY_SECTION_ORDER);

		ListView listView = new ListView(this);
		listView.setAdapter(new SectionsAdapter());
		setContentView(listView);
	}

	/**
	 * Only the SaneBox section (type 4) has a known name; the others show their type.
	 */
	private String labelOf(SectionRow section) {
		if (section.type == 4) {
			return getString(R.string.sanebox);
		}
		return String.valueOf(section.type);
	}

	private class SectionsAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return sections.size();
		}

		@Override
		public Object getItem(int position) {
			return sections.get(position);
		}

		@Override
		public long getItemId(int position) {
			return sections.get(position).id;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final SectionRow section = sections.get(position);
			CheckBox check = new CheckBox(ManageSectionsActivity.this);
			check.setText(labelOf(section));
			check.setChecked(section.isVisible);
			check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton button, boolean isChecked) {
					section.isVisible = isChecked;
					section.save();
				}
			});
			return check;
		}
	}
}
