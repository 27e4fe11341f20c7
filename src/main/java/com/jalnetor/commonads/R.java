package com.jalnetor.commonads;

public final class R {

	private R() {
	}

	public static final class id {
		public static int ad = 2131296351;
		public static int ad_choices_container = 2131296353;
		public static int call_to_action = 2131296449;
		public static int call_to_action_zone = 2131296450;
		public static int description = 2131296584;
		public static int disclamer = 2131296604;
		public static int headline = 2131296817;
		public static int icon = 2131296830;
		public static int left_side_zone = 2131296913;
		public static int native_ad_call_to_action = 2131297036;
		public static int native_ad_icon = 2131297037;
		public static int native_ad_media = 2131297038;
		public static int native_ad_social_context = 2131297039;
		public static int native_ad_title = 2131297040;
		public static int rating = 2131297172;
		public static int rating_bar = 2131297173;
		public static int rating_container = 2131297174;
		public static int rating_text = 2131297175;
		public static int right_side_zone = 2131297208;
		public static int root = 2131297209;

		private id() {
		}
	}

	public static final class layout {
		public static int native_ad_view_admob = 2131493132;
		public static int native_ad_view_facebook = 2131493133;

		private layout() {
		}
	}

	public static final class string {
		public static int icon_desc = 2131886588;
		public static int image_desc = 2131886597;
		public static int sponsored = 2131887154;

		private string() {
		}
	}
}
