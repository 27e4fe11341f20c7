package com.jalnetor.activity;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import app.events.IntPairEvent;
import com.jalnetor.commons.dependency.DependencyLocator;
import com.jalnetor.commons.utils.AppUtils;

/**
 * Base of the library's own dialogs; they find their views with AndroidUtils.findViewByIdDialog.
 */
public class BaseDialog extends Dialog {
	/**
	 * The application-wide bus that AppUtils hands out.
	 */
	protected IntPairEvent events = DependencyLocator.getInstance3(IntPairEvent.class);

	public BaseDialog(Context context) {
		super(context);
	}

	public <TView extends View> TView findView(int id) {
		return AppUtils.findViewByIdDialog(this, id);
	}
}
