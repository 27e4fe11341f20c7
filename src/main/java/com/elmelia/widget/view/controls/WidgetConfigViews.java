/*
 * Looks up the widget configuration controls in an activity whose content view is already set, so
 * it must be built after setContentView. The account list is made single-choice with non-focusable
 * items, so a tap checks the row and getCheckedItemPosition reports it.
 */
package com.elmelia.widget.view.controls;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.Gallery;
import android.widget.ListView;

import com.jalnetor.commons.utils.AndroidUtils;
import com.elmelia.library.R;

public class WidgetConfigViews {
	protected final Activity activity;

	public final ListView accountList;
	public final Gallery iconGallery;
	public final Button addButton; 

    public WidgetConfigViews(Activity activity) {
        this.activity = activity;
        accountList = findView(R.id.widget_config_select);
        accountList.setItemsCanFocus(false);
        accountList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        iconGallery = findView(R.id.widget_config_icon_gallery);
        addButton = findView(R.id.widget_config_add); 
    }

	/**
	 * The generic return lets callers assign the found view to any View subtype without a cast.
	 */
	protected <TView extends View> TView findView(int id) {
		return AndroidUtils.findViewByIdActivity(activity, id);
	}

	protected <TView extends View> TView findViewIn(View view, int id) {
		return AndroidUtils.findViewByIdView(view, id);
	}

	public Activity getActivity() {
		return activity;
	}
}
