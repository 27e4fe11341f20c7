// Stand-in for android.support.design.widget.Snackbar: a bar with a text and an action button added at the bottom of the window's content frame while shown.
package android.support.design.widget;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

public class Snackbar {
	public static final int LENGTH_INDEFINITE = -2;
	public static final int LENGTH_SHORT = -1;
	public static final int LENGTH_LONG = 0;

	private final ViewGroup parent;
	private final LinearLayout bar;
	private final int duration;

	private Snackbar(ViewGroup parent, CharSequence text, int duration) {
		this.parent = parent;
		this.duration = duration;
		bar = new LinearLayout(parent.getContext());
		bar.setOrientation(LinearLayout.HORIZONTAL);
		bar.setGravity(Gravity.CENTER_VERTICAL);
		TextView textView = new TextView(parent.getContext());
		textView.setText(text);
		bar.addView(textView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
	}

	public static Snackbar make(View view, CharSequence text, int duration) {
		return new Snackbar(findParent(view), text, duration);
	}

	public static Snackbar make(View view, int resId, int duration) {
		return make(view, view.getResources().getText(resId), duration);
	}

	private static ViewGroup findParent(View view) {
		View root = view.getRootView().findViewById(android.R.id.content);
		if (root instanceof ViewGroup) {
			return (ViewGroup) root;
		}
		return (ViewGroup) (view instanceof ViewGroup ? view : view.getParent());
	}

	public Snackbar setAction(CharSequence text, final View.OnClickListener listener) {
		Button button = new Button(parent.getContext());
		button.setText(text);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onClick(v);
				dismiss();
			}
		});
		bar.addView(button);
		return this;
	}

	public void show() {
		parent.post(new Runnable() {
			@Override
			public void run() {
				if (bar.getParent() == null) {
					parent.addView(bar, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
				}
			}
		});
		if (duration != LENGTH_INDEFINITE) {
			parent.postDelayed(new Runnable() {
				@Override
				public void run() {
					dismiss();
				}
			}, duration == LENGTH_SHORT ? 1500 : 2750);
		}
	}

	public void dismiss() {
		parent.post(new Runnable() {
			@Override
			public void run() {
				if (bar.getParent() != null) {
					parent.removeView(bar);
				}
			}
		});
	}

	public boolean isShown() {
		return bar.getParent() != null;
	}
}
