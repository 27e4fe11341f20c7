/*
 * Clickable span that carries a ClickableData payload; its own click handler does nothing.
 */
package app.spans;

import android.view.View;

import com.jalnetor.commons.spans.BaseClickableSpan;

public class DataClickableSpan extends BaseClickableSpan {

	public ClickableData data;

	@Override
	public void onClick(View widget) {
	}
}
