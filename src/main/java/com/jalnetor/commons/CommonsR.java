package com.jalnetor.commons;

/**
 * Resource ids the library reads, filled in by the app at start (AppCore.setupCommonsIds), since
 * the library does not own the app's R. The ones the app does not set keep the app R's value
 * where the app has such a resource.
 */
public class CommonsR {
	public static class _Id {
		public int actionBar;
		public int checkbox = R.id.checkbox;
		public int checkbox_container = R.id.checkbox_container;
		public int checkBox = R.id.checkBox;
		public int container = R.id.container;
		public int detailView = R.id.detailView;
		public int divider;
		public int header;
		public int icon;
		public int iconView = R.id.iconView;
		public int item;
		public int margin_delta_x = R.id.margin_delta_x;
		public int margin_delta_y = R.id.margin_delta_y;
		public int onScrollListener;
		public int onTouchListener;
		public int root = R.id.root;
		public int scroll_listeners = R.id.tag_onScrollListener;
		public int summary;
		public int summaryView = R.id.summaryView;
		public int swipeCheckbox;
		public int swipeContainer;
		public int swipeFlag;
		public int swipeSeen;
		public int swipe_checkbox = R.id.swipe_checkbox;
		public int swipe_second = R.id.swipe_second;
		public int swipe_third = R.id.swipe_third;
		public int title = R.id.title;
		public int touch_listeners = R.id.tag_onTouchListener;
		public int translationX;
		public int translationY;
	}

	public static class _Drawable {
		public int swipeFlagOffLight;
		public int swipeFlagOffDark;
		public int swipeFlagOnLight;
		public int swipeFlagOnDark;
		public int swipe_second_dark = R.drawable.swipe_second_dark;
		public int swipe_second_light = R.drawable.swipe_second_light;
		public int swipe_second_pressed = R.drawable.swipe_second_pressed;
	}

	public static class _Layout {
		public int mdPreference;
		public int preference_item = R.layout.preference_item;
	}

	public static final _Id ids = new _Id();
	public static final _Id id = ids;
	public static final _Drawable drawables = new _Drawable();
	public static final _Drawable drawable = drawables;
	public static final _Layout layouts = new _Layout();
	public static final _Layout layout = layouts;
}
