/*
 * Lets several listeners share one ListView or TextView, which can hold only one scroll or touch
 * listener. The first bind creates a composite list, installs it as the view's listener and stores
 * it in a view tag. Later binds and unbinds find that composite through the tag and change only
 * its contents. A listener set directly on the view afterwards would replace the composite, and
 * from then on the bound listeners would stop receiving events.
 */
package view.listeners;

import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.jalnetor.commons.CommonsR;
import com.jalnetor.commons.utils.AndroidUtils;

public class ListenerBinder {

	public static void bindScrollListener(ListView list, AbsListView.OnScrollListener listener) {
		// The composite is installed and tagged only once per view, so repeated binds never
		// replace listeners added earlier.
		ScrollListenerList list2 = (ScrollListenerList) AndroidUtils.castUnchecked(list.getTag(CommonsR.id.scroll_listeners));
		if (list2 == null) {
			list2 = new ScrollListenerList();
			list.setOnScrollListener(list2);
			list.setTag(CommonsR.id.scroll_listeners, list2);
		}
		list2.add(listener);
	}

	public static void bindTouchListener(TextView textView, View.OnTouchListener listener) {
		TouchListenerList list = (TouchListenerList) AndroidUtils.castUnchecked(textView.getTag(CommonsR.id.touch_listeners));
		if (list == null) {
			list = new TouchListenerList();
			textView.setOnTouchListener(list);
			textView.setTag(CommonsR.id.touch_listeners, list);
		}
		list.add(listener);
	}

	/**
	 * Does nothing when nothing was ever bound. The composite stays installed even after its last
	 * listener is removed.
	 */
	public static void unbindScrollListener(ListView list, AbsListView.OnScrollListener listener) {
		ScrollListenerList list2 = (ScrollListenerList) AndroidUtils.castUnchecked(list.getTag(CommonsR.id.scroll_listeners));
		if (list2 == null)
			return;
		list2.remove(listener);
	}

	public static void unbindTouchListener(TextView textView, View.OnTouchListener listener) {
		TouchListenerList list = (TouchListenerList) AndroidUtils.castUnchecked(textView.getTag(CommonsR.id.touch_listeners));
		if (list == null)
			return;
		list.remove(listener);
	}
}
