// Stand-in for my.android.support.v7.internal.widget.TintCheckBox: a plain platform CheckBox.
package my.android.support.v7.internal.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CheckBox;

public class TintCheckBox extends CheckBox {

	public TintCheckBox(Context context) {
		super(context);
	}

	public TintCheckBox(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public TintCheckBox(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}
}
