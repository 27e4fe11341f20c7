// Stand-in for android.support.v7.internal.widget.TintButton: a plain platform Button.
package android.support.v7.internal.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

public class TintButton extends Button {

	public TintButton(Context context) {
		super(context);
	}

	public TintButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public TintButton(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}
}
