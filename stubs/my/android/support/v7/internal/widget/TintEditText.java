// Stand-in for my.android.support.v7.internal.widget.TintEditText: a plain platform EditText.
package my.android.support.v7.internal.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

public class TintEditText extends EditText {

	public TintEditText(Context context) {
		super(context);
	}

	public TintEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public TintEditText(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}
}
