// Stand-in for my.android.support.v7.internal.widget.TintRadioButton: a plain platform RadioButton.
package my.android.support.v7.internal.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RadioButton;

public class TintRadioButton extends RadioButton {

	public TintRadioButton(Context context) {
		super(context);
	}

	public TintRadioButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public TintRadioButton(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}
}
