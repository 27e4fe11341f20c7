package com.jalnetor.commonslibrary;

public final class R {
	private R() {
	}

	public static final class anim {
		private anim() {
		}

		public static int widget_anim_overflow = 2130772016;
	}

	public static final class array {
		private array() {
		}

		public static int language_labels = 2130903054;
		public static int language_values = 2130903055;
	}

	public static final class attr {
		private attr() {
		}

		public static int actionBar_background = 2130968593;
		public static int actionBar_editTextColor = 2130968594;
		public static int actionBar_homeAsUpIndicator = 2130968595;
		public static int actionBar_overflowButtonSrc = 2130968596;
		public static int actionBar_searchViewTextBackground = 2130968597;
		public static int actionBar_spinnerBackground = 2130968598;
		public static int actionBar_textColor = 2130968599;
		public static int actionBar_textSelectHandle = 2130968600;
		public static int actionMode_background = 2130968621;
		public static int actionMode_closeDrawable = 2130968622;
		public static int actionMode_copyDrawable = 2130968623;
		public static int actionMode_cutDrawable = 2130968624;
		public static int actionMode_menuTextColor = 2130968625;
		public static int actionMode_pasteDrawable = 2130968626;
		public static int actionMode_selectAllDrawable = 2130968627;
		public static int actionMode_shareDrawable = 2130968628;
		public static int actionMode_titleTextColor = 2130968629;
		public static int actionMode_webSearchDrawable = 2130968630;
		public static int alertDialogTheme = 2130968650;
		public static int alertDialog_bottomBright = 2130968651;
		public static int alertDialog_bottomDark = 2130968652;
		public static int alertDialog_bottomMedium = 2130968653;
		public static int alertDialog_centerBright = 2130968654;
		public static int alertDialog_centerDark = 2130968655;
		public static int alertDialog_centerMedium = 2130968656;
		public static int alertDialog_fullBright = 2130968657;
		public static int alertDialog_fullDark = 2130968658;
		public static int alertDialog_topBright = 2130968659;
		public static int alertDialog_topDark = 2130968660;
		public static int centered = 2130968789;
		public static int checkBox_background = 2130968791;
		public static int clipPadding = 2130968850;
		public static int dropDown_listSelector = 2130969045;
		public static int editText_background = 2130969053;
		public static int editText_textColorHighlight = 2130969054;
		public static int editText_textSelectHandle = 2130969055;
		public static int editText_textSelectHandleLeft = 2130969056;
		public static int editText_textSelectHandleRight = 2130969057;
		public static int fadeDelay = 2130969116;
		public static int fadeLength = 2130969117;
		public static int fades = 2130969118;
		public static int fillColor = 2130969130;
		public static int footerColor = 2130969187;
		public static int footerIndicatorHeight = 2130969188;
		public static int footerIndicatorStyle = 2130969189;
		public static int footerIndicatorUnderlinePadding = 2130969190;
		public static int footerLineHeight = 2130969191;
		public static int footerPadding = 2130969192;
		public static int gapWidth = 2130969199;
		public static int isDark = 2130969281;
		public static int lineWidth = 2130969406;
		public static int listCheckedDrawable = 2130969408;
		public static int listView_listSelector = 2130969424;
		public static int myToolbarStyle = 2130969559;
		public static int overflow_background = 2130969586;
		public static int overflow_divider = 2130969587;
		public static int overflow_textColor = 2130969589;
		public static int pageColor = 2130969600;
		public static int radius = 2130969659;
		public static int scrollbar_fastScrollThumbDrawable = 2130969691;
		public static int scrollbar_thumbVertical = 2130969692;
		public static int searchViewTextField = 2130969698;
		public static int selectedBold = 2130969705;
		public static int selectedColor = 2130969706;
		public static int snap = 2130969750;
		public static int spbStyle = 2130969753;
		public static int spb_color = 2130969754;
		public static int spb_colors = 2130969755;
		public static int spb_interpolator = 2130969756;
		public static int spb_mirror_mode = 2130969757;
		public static int spb_reversed = 2130969758;
		public static int spb_sections_count = 2130969759;
		public static int spb_speed = 2130969760;
		public static int spb_stroke_separator_length = 2130969761;
		public static int spb_stroke_width = 2130969762;
		public static int spinner_background = 2130969767;
		public static int strokeColor = 2130969801;
		public static int strokeWidth = 2130969802;
		public static int styleName = 2130969803;
		public static int styleNameV2 = 2130969804;
		public static int titlePadding = 2130969961;
		public static int toolbarHeight = 2130969968;
		public static int toolbarItemBackground = 2130969970;
		public static int toolbarItemIconWidth = 2130969971;
		public static int toolbarOverflowIcon = 2130969973;
		public static int topPadding = 2130969981;
		public static int unselectedColor = 2130970007;
		public static int vpiCirclePageIndicatorStyle = 2130970024;
		public static int vpiLinePageIndicatorStyle = 2130970025;
		public static int vpiTabPageIndicatorStyle = 2130970026;
		public static int vpiTitlePageIndicatorStyle = 2130970027;
		public static int vpiUnderlinePageIndicatorStyle = 2130970028;
		public static int xxx1 = 2130970046;
	}

	public static final class bool {
		private bool() {
		}

		public static int default_circle_indicator_centered = 2131034116;
		public static int default_circle_indicator_snap = 2131034117;
		public static int default_line_indicator_centered = 2131034118;
		public static int default_title_indicator_selected_bold = 2131034119;
		public static int default_underline_indicator_fades = 2131034120;
		public static int spb_default_mirror_mode = 2131034127;
		public static int spb_default_reversed = 2131034128;
	}

	public static final class color {
		private color() {
		}

		public static int altering_color = 2131099679;
		public static int blue = 2131099690;
		public static int c1 = 2131099704;
		public static int c2 = 2131099705;
		public static int c3 = 2131099706;
		public static int c4 = 2131099707;
		public static int c5 = 2131099708;
		public static int default_circle_indicator_fill_color = 2131099726;
		public static int default_circle_indicator_page_color = 2131099727;
		public static int default_circle_indicator_stroke_color = 2131099728;
		public static int default_line_indicator_selected_color = 2131099729;
		public static int default_line_indicator_unselected_color = 2131099730;
		public static int default_title_indicator_footer_color = 2131099731;
		public static int default_title_indicator_selected_color = 2131099732;
		public static int default_title_indicator_text_color = 2131099733;
		public static int default_underline_indicator_selected_color = 2131099734;
		public static int errorActivityTextColor = 2131099777;
		public static int fbrowse_item_background = 2131099780;
		public static int fbrowse_item_press_background = 2131099781;
		public static int fbrowse_item_select_background = 2131099782;
		public static int fbrowse_item_text_backcolor = 2131099783;
		public static int fbrowse_item_text_color = 2131099784;
		public static int holo_blue_dark = 2131099810;
		public static int holo_blue_light = 2131099811;
		public static int my_background_light = 2131100439;
		public static int semi_transparent = 2131100459;
		public static int spb_default_color = 2131100460;
		public static int vpi__background_holo_dark = 2131100475;
		public static int vpi__background_holo_light = 2131100476;
		public static int vpi__bright_foreground_disabled_holo_dark = 2131100477;
		public static int vpi__bright_foreground_disabled_holo_light = 2131100478;
		public static int vpi__bright_foreground_holo_dark = 2131100479;
		public static int vpi__bright_foreground_holo_light = 2131100480;
		public static int vpi__bright_foreground_inverse_holo_dark = 2131100481;
		public static int vpi__bright_foreground_inverse_holo_light = 2131100482;
		public static int vpi__dark_theme = 2131100483;
		public static int vpi__light_theme = 2131100484;
	}

	public static final class dimen {
		private dimen() {
		}

		public static int default_circle_indicator_radius = 2131165285;
		public static int default_circle_indicator_stroke_width = 2131165286;
		public static int default_line_indicator_gap_width = 2131165287;
		public static int default_line_indicator_line_width = 2131165288;
		public static int default_line_indicator_stroke_width = 2131165289;
		public static int default_title_indicator_clip_padding = 2131165290;
		public static int default_title_indicator_footer_indicator_height = 2131165291;
		public static int default_title_indicator_footer_indicator_underline_padding = 2131165292;
		public static int default_title_indicator_footer_line_height = 2131165293;
		public static int default_title_indicator_footer_padding = 2131165294;
		public static int default_title_indicator_text_size = 2131165295;
		public static int default_title_indicator_title_padding = 2131165296;
		public static int default_title_indicator_top_padding = 2131165297;
		public static int editor_toolbar_button_size = 2131165348;
		public static int spb_default_stroke_separator_length = 2131165986;
		public static int spb_default_stroke_width = 2131165987;
	}

	public static final class drawable {
		private drawable() {
		}

		public static int action_search = 2131230844;
		public static int actionbar_item = 2131230845;
		public static int actionbar_item_focused = 2131230846;
		public static int actionbar_item_pressed = 2131230847;
		public static int actionbar_shadow = 2131230848;
		public static int background_semi_transparent = 2131230866;
		public static int btn_check_holo_dark = 2131230890;
		public static int btn_check_holo_light = 2131230891;
		public static int btn_check_off_disable_focused_holo_dark = 2131230892;
		public static int btn_check_off_disable_focused_holo_light = 2131230893;
		public static int btn_check_off_disable_holo_dark = 2131230894;
		public static int btn_check_off_disable_holo_light = 2131230895;
		public static int btn_check_off_disabled_focused_holo_dark = 2131230896;
		public static int btn_check_off_disabled_focused_holo_light = 2131230897;
		public static int btn_check_off_disabled_holo_dark = 2131230898;
		public static int btn_check_off_disabled_holo_light = 2131230899;
		public static int btn_check_off_focused_holo_dark = 2131230903;
		public static int btn_check_off_focused_holo_light = 2131230904;
		public static int btn_check_off_holo = 2131230905;
		public static int btn_check_off_holo_dark = 2131230906;
		public static int btn_check_off_holo_light = 2131230907;
		public static int btn_check_off_normal_holo_dark = 2131230908;
		public static int btn_check_off_normal_holo_light = 2131230909;
		public static int btn_check_off_pressed_holo_dark = 2131230913;
		public static int btn_check_off_pressed_holo_light = 2131230914;
		public static int btn_check_on_disable_focused_holo_light = 2131230917;
		public static int btn_check_on_disable_holo_dark = 2131230918;
		public static int btn_check_on_disable_holo_light = 2131230919;
		public static int btn_check_on_disabled_focused_holo_dark = 2131230920;
		public static int btn_check_on_disabled_focused_holo_light = 2131230921;
		public static int btn_check_on_disabled_holo_dark = 2131230922;
		public static int btn_check_on_disabled_holo_light = 2131230923;
		public static int btn_check_on_focused_holo_dark = 2131230927;
		public static int btn_check_on_focused_holo_light = 2131230928;
		public static int btn_check_on_holo = 2131230930;
		public static int btn_check_on_holo_dark = 2131230931;
		public static int btn_check_on_holo_light = 2131230932;
		public static int btn_check_on_pressed_holo_dark = 2131230936;
		public static int btn_check_on_pressed_holo_light = 2131230937;
		public static int choose_root_ext_sd = 2131230957;
		public static int custom_tab_indicator = 2131230986;
		public static int custom_tab_indicator_focused = 2131230987;
		public static int custom_tab_indicator_selected = 2131230988;
		public static int custom_tab_indicator_selected_focused = 2131230989;
		public static int custom_tab_indicator_selected_pressed = 2131230990;
		public static int custom_tab_indicator_unselected = 2131230991;
		public static int custom_tab_indicator_unselected_focused = 2131230992;
		public static int custom_tab_indicator_unselected_pressed = 2131230993;
		public static int d01 = 2131230994;
		public static int d02 = 2131230995;
		public static int d03 = 2131230996;
		public static int d04 = 2131230997;
		public static int d05 = 2131230998;
		public static int d06 = 2131230999;
		public static int d07 = 2131231000;
		public static int d08 = 2131231001;
		public static int d09 = 2131231002;
		public static int d10 = 2131231003;
		public static int d11 = 2131231004;
		public static int d12 = 2131231005;
		public static int d13 = 2131231006;
		public static int d14 = 2131231007;
		public static int d15 = 2131231008;
		public static int d16 = 2131231009;
		public static int d17 = 2131231010;
		public static int d18 = 2131231011;
		public static int d19 = 2131231012;
		public static int d20 = 2131231013;
		public static int d21 = 2131231014;
		public static int d22 = 2131231015;
		public static int d23 = 2131231016;
		public static int d24 = 2131231017;
		public static int d25 = 2131231018;
		public static int d26 = 2131231019;
		public static int d27 = 2131231020;
		public static int d28 = 2131231021;
		public static int d29 = 2131231022;
		public static int d30 = 2131231023;
		public static int d31 = 2131231024;
		public static int d32 = 2131231025;
		public static int d33 = 2131231026;
		public static int d34 = 2131231027;
		public static int dialog_full_holo_dark = 2131231035;
		public static int dialog_full_holo_light = 2131231036;
		public static int drawer_shadow = 2131231044;
		public static int fastscroll_thumb_default_holo = 2131231055;
		public static int fastscroll_thumb_holo = 2131231056;
		public static int fastscroll_thumb_pressed_holo = 2131231058;
		public static int fbrowse_boxcom = 2131231059;
		public static int fbrowse_check_off = 2131231060;
		public static int fbrowse_check_on = 2131231061;
		public static int fbrowse_clear_all = 2131231062;
		public static int fbrowse_clear_in_folder = 2131231063;
		public static int fbrowse_dropbox = 2131231064;
		public static int fbrowse_gdrive = 2131231065;
		public static int fbrowse_listview_background = 2131231066;
		public static int fbrowse_listview_item_style = 2131231067;
		public static int fbrowse_logging = 2131231068;
		public static int fbrowse_onedrive = 2131231069;
		public static int fbrowse_s3amazon = 2131231070;
		public static int fbrowse_sdcard = 2131231071;
		public static int fbrowse_select_all_folder = 2131231072;
		public static int fbrowse_select_root = 2131231073;
		public static int fbrowse_select_root_v2 = 2131231074;
		public static int fbrowse_submenu_background = 2131231075;
		public static int fbrowse_submenu_icon = 2131231076;
		public static int fbrowse_type_folder = 2131231077;
		public static int fbrowse_type_image = 2131231078;
		public static int fbrowse_type_unknown = 2131231079;
		public static int google_1_01 = 2131231085;
		public static int google_1_01_preview = 2131231086;
		public static int google_1_02 = 2131231087;
		public static int google_1_02_preview = 2131231088;
		public static int google_1_03 = 2131231089;
		public static int google_1_03_preview = 2131231090;
		public static int google_1_04 = 2131231091;
		public static int google_1_04_preview = 2131231092;
		public static int google_1_05 = 2131231093;
		public static int google_1_05_preview = 2131231094;
		public static int google_1_06 = 2131231095;
		public static int google_1_06_preview = 2131231096;
		public static int google_1_07 = 2131231097;
		public static int google_1_07_preview = 2131231098;
		public static int google_1_08 = 2131231099;
		public static int google_1_08_preview = 2131231100;
		public static int google_1_09 = 2131231101;
		public static int google_1_09_preview = 2131231102;
		public static int google_1_10 = 2131231103;
		public static int google_1_10_preview = 2131231104;
		public static int google_1_11 = 2131231105;
		public static int google_1_11_preview = 2131231106;
		public static int google_1_12 = 2131231107;
		public static int google_1_12_preview = 2131231108;
		public static int google_1_13 = 2131231109;
		public static int google_1_13_preview = 2131231110;
		public static int google_1_14 = 2131231111;
		public static int google_1_14_preview = 2131231112;
		public static int google_1_15 = 2131231113;
		public static int google_1_15_preview = 2131231114;
		public static int google_1_16 = 2131231115;
		public static int google_1_16_preview = 2131231116;
		public static int google_1_17 = 2131231117;
		public static int google_1_17_preview = 2131231118;
		public static int google_1_18 = 2131231119;
		public static int google_1_18_preview = 2131231120;
		public static int google_1_19 = 2131231121;
		public static int google_1_19_preview = 2131231122;
		public static int google_1_20 = 2131231123;
		public static int google_1_20_preview = 2131231124;
		public static int google_1_21 = 2131231125;
		public static int google_1_21_preview = 2131231126;
		public static int google_1_22 = 2131231127;
		public static int google_1_22_preview = 2131231128;
		public static int google_1_23 = 2131231129;
		public static int google_1_23_preview = 2131231130;
		public static int google_1_24 = 2131231131;
		public static int google_1_24_preview = 2131231132;
		public static int google_1_25 = 2131231133;
		public static int google_1_25_preview = 2131231134;
		public static int google_1_26 = 2131231135;
		public static int google_1_26_preview = 2131231136;
		public static int google_1_27 = 2131231137;
		public static int google_1_27_preview = 2131231138;
		public static int google_1_28 = 2131231139;
		public static int google_1_28_preview = 2131231140;
		public static int google_1_29 = 2131231141;
		public static int google_1_29_preview = 2131231142;
		public static int google_1_30 = 2131231143;
		public static int google_1_30_preview = 2131231144;
		public static int google_1_31 = 2131231145;
		public static int google_1_31_preview = 2131231146;
		public static int google_1_32 = 2131231147;
		public static int google_1_32_preview = 2131231148;
		public static int google_1_33 = 2131231149;
		public static int google_1_33_preview = 2131231150;
		public static int google_1_34 = 2131231151;
		public static int google_1_34_preview = 2131231152;
		public static int google_1_35 = 2131231153;
		public static int google_1_35_preview = 2131231154;
		public static int google_1_36 = 2131231155;
		public static int google_1_36_preview = 2131231156;
		public static int google_1_37 = 2131231157;
		public static int google_1_37_preview = 2131231158;
		public static int google_1_38 = 2131231159;
		public static int google_1_38_preview = 2131231160;
		public static int google_2_01 = 2131231161;
		public static int google_2_02 = 2131231162;
		public static int google_2_03 = 2131231163;
		public static int google_2_04 = 2131231164;
		public static int google_2_05 = 2131231165;
		public static int google_2_06 = 2131231166;
		public static int google_2_07 = 2131231167;
		public static int google_2_08 = 2131231168;
		public static int google_2_09 = 2131231169;
		public static int google_2_10 = 2131231170;
		public static int google_2_11 = 2131231171;
		public static int google_2_12 = 2131231172;
		public static int google_2_13 = 2131231173;
		public static int google_2_14 = 2131231174;
		public static int google_2_15 = 2131231175;
		public static int google_2_16 = 2131231176;
		public static int google_2_17 = 2131231177;
		public static int google_2_18 = 2131231178;
		public static int google_2_19 = 2131231179;
		public static int google_2_20 = 2131231180;
		public static int ic_ab_drawer_holo_dark = 2131231191;
		public static int ic_ab_drawer_holo_light = 2131231192;
		public static int ic_action_accounts_dark = 2131231214;
		public static int ic_action_accounts_light = 2131231215;
		public static int ic_action_email_dark = 2131231221;
		public static int ic_action_email_light = 2131231222;
		public static int ic_action_not_secure_dark = 2131231223;
		public static int ic_action_not_secure_light = 2131231224;
		public static int ic_action_refresh = 2131231225;
		public static int ic_action_search = 2131231228;
		public static int ic_action_share = 2131231229;
		public static int ic_action_share_dark = 2131231230;
		public static int ic_action_share_light = 2131231231;
		public static int ic_cab_done_holo_light = 2131231244;
		public static int ic_clear_normal = 2131231252;
		public static int ic_drawer = 2131231263;
		public static int ic_home = 2131231281;
		public static int ic_launcher = 2131231285;
		public static int ic_menu_delete = 2131231300;
		public static int ic_menu_edit = 2131231301;
		public static int ic_menu_gallery = 2131231303;
		public static int ic_menu_home = 2131231304;
		public static int ic_menu_moreoverflow = 2131231305;
		public static int ic_menu_share = 2131231314;
		public static int ic_password_hide_holo_dark = 2131231327;
		public static int ic_password_hide_holo_light = 2131231328;
		public static int ic_password_show_holo_dark = 2131231329;
		public static int ic_password_show_holo_light = 2131231330;
		public static int ic_theme_selection = 2131231432;
		public static int logging_pause = 2131231460;
		public static int logging_play = 2131231461;
		public static int menu_dropdown_panel_holo_dark = 2131231495;
		public static int menu_dropdown_panel_holo_light = 2131231496;
		public static int scrollbar_handle_holo_dark = 2131231569;
		public static int scrollbar_handle_holo_light = 2131231570;
		public static int set_a_bold_dark = 2131231574;
		public static int set_a_bullet_list_dark = 2131231575;
		public static int set_a_clear_formatting = 2131231584;
		public static int set_a_clear_formatting_dark = 2131231585;
		public static int set_a_image_dark = 2131231605;
		public static int set_a_italic_dark = 2131231608;
		public static int set_a_redo_dark = 2131231621;
		public static int set_a_smile_dark = 2131231639;
		public static int set_a_subscript_dark = 2131231644;
		public static int set_a_superscript_dark = 2131231645;
		public static int set_a_text_color_dark = 2131231646;
		public static int set_a_text_size_dark = 2131231647;
		public static int set_a_typeface_dark = 2131231650;
		public static int set_a_underline_dark = 2131231651;
		public static int set_a_undo_dark = 2131231652;
		public static int simple_button_focused_holo = 2131231655;
		public static int simple_button_holo = 2131231656;
		public static int simple_button_pressed_holo = 2131231657;
		public static int smile = 2131231660;
		public static int smile_preview = 2131231661;
		public static int spinner_background_holo_dark = 2131231667;
		public static int spinner_background_holo_light = 2131231668;
		public static int spinner_default_holo_dark = 2131231669;
		public static int spinner_default_holo_light = 2131231670;
		public static int spinner_disabled_holo_dark = 2131231671;
		public static int spinner_disabled_holo_light = 2131231672;
		public static int spinner_focused_holo_dark = 2131231675;
		public static int spinner_focused_holo_light = 2131231676;
		public static int spinner_pressed_holo_dark = 2131231679;
		public static int spinner_pressed_holo_light = 2131231680;
		public static int toolbar3 = 2131231703;
		public static int toolbar_bold = 2131231704;
		public static int toolbar_bold_24 = 2131231705;
		public static int toolbar_bullets = 2131231706;
		public static int toolbar_bullets_24 = 2131231707;
		public static int toolbar_button = 2131231708;
		public static int toolbar_button_normal = 2131231709;
		public static int toolbar_button_pressed = 2131231710;
		public static int toolbar_clear_formatting = 2131231711;
		public static int toolbar_clear_formatting_24 = 2131231712;
		public static int toolbar_color = 2131231713;
		public static int toolbar_color_24 = 2131231714;
		public static int toolbar_font = 2131231715;
		public static int toolbar_font_24 = 2131231716;
		public static int toolbar_highlight = 2131231717;
		public static int toolbar_highlight_24 = 2131231718;
		public static int toolbar_image = 2131231719;
		public static int toolbar_image_24 = 2131231720;
		public static int toolbar_italic = 2131231721;
		public static int toolbar_italic_24 = 2131231722;
		public static int toolbar_item_background = 2131231723;
		public static int toolbar_item_background_focused = 2131231724;
		public static int toolbar_item_background_pressed = 2131231725;
		public static int toolbar_overflow = 2131231726;
		public static int toolbar_overflow_dark = 2131231727;
		public static int toolbar_redo = 2131231728;
		public static int toolbar_redo_24 = 2131231729;
		public static int toolbar_size = 2131231730;
		public static int toolbar_size_24 = 2131231731;
		public static int toolbar_smile = 2131231732;
		public static int toolbar_smile_24 = 2131231733;
		public static int toolbar_subscript = 2131231734;
		public static int toolbar_subscript_24 = 2131231735;
		public static int toolbar_superscript = 2131231736;
		public static int toolbar_superscript_24 = 2131231737;
		public static int toolbar_toggle_button = 2131231738;
		public static int toolbar_underline = 2131231739;
		public static int toolbar_underline_24 = 2131231740;
		public static int toolbar_undo = 2131231741;
		public static int toolbar_undo_24 = 2131231742;
		public static int vpi__tab_indicator = 2131231748;
		public static int vpi__tab_selected_focused_holo = 2131231749;
		public static int vpi__tab_selected_holo = 2131231750;
		public static int vpi__tab_selected_pressed_holo = 2131231751;
		public static int vpi__tab_unselected_focused_holo = 2131231752;
		public static int vpi__tab_unselected_holo = 2131231753;
		public static int vpi__tab_unselected_pressed_holo = 2131231754;
	}

	public static final class id {
		private id() {
		}

		public static int ab_bottom = 2131296275;
		public static int ab_content = 2131296276;
		public static int ab_top = 2131296277;
		public static int accept = 2131296279;
		public static int actionbar = 2131296345;
		public static int actionbar_item_refresh = 2131296346;
		public static int actionbar_item_refresh_progress = 2131296347;
		public static int actionbar_title = 2131296348;
		public static int arrow = 2131296378;
		public static int auto_scroll = 2131296395;
		public static int bold = 2131296416;
		public static int bookmark = 2131296417;
		public static int border = 2131296419;
		public static int browse_files_stat = 2131296427;
		public static int browse_label_dirs = 2131296428;
		public static int browse_label_files = 2131296429;
		public static int bullets = 2131296436;
		public static int button_refresh = 2131296441;
		public static int buttons = 2131296443;
		public static int cancel = 2131296451;
		public static int cancel_button = 2131296453;
		public static int checkbox = 2131296488;
		public static int clear_formatting = 2131296506;
		public static int collapse = 2131296515;
		public static int color = 2131296517;
		public static int connect = 2131296530;
		public static int container = 2131296532;
		public static int content = 2131296537;
		public static int decline = 2131296572;
		public static int edit = 2131296638;
		public static int editor_toolbar = 2131296641;
		public static int email = 2131296644;
		public static int emoji = 2131296649;
		public static int eula = 2131296676;
		public static int eula_button = 2131296677;
		public static int eula_header = 2131296678;
		public static int expand_collapse_all = 2131296712;
		public static int ext = 2131296716;
		public static int fbrowse_action_discard = 2131296719;
		public static int fbrowse_action_done = 2131296720;
		public static int fbrowse_image_submenu = 2131296721;
		public static int fbrowse_import_keys_file = 2131296722;
		public static int fbrowse_item_imageview_checkbox = 2131296723;
		public static int fbrowse_item_imageview_type = 2131296724;
		public static int fbrowse_item_layout_date = 2131296725;
		public static int fbrowse_item_layout_submenu = 2131296726;
		public static int fbrowse_item_textview_date = 2131296727;
		public static int fbrowse_item_textview_name = 2131296728;
		public static int fbrowse_item_textview_size = 2131296729;
		public static int fbrowse_item_textview_time = 2131296730;
		public static int fbrowse_layout_information = 2131296731;
		public static int fbrowse_layout_main = 2131296732;
		public static int fbrowse_layout_path = 2131296733;
		public static int fbrowse_layout_tasks = 2131296734;
		public static int fbrowse_logging_button = 2131296735;
		public static int fbrowse_login_by_access_keys_container = 2131296736;
		public static int fbrowse_login_get_profile_container = 2131296737;
		public static int fbrowse_login_progress = 2131296738;
		public static int fbrowse_logout = 2131296739;
		public static int fbrowse_not_logging_layout = 2131296740;
		public static int fbrowse_not_logging_text = 2131296741;
		public static int fbrowse_open_internal_memory = 2131296742;
		public static int fbrowse_open_sdcard = 2131296743;
		public static int fbrowse_oper_create_folder = 2131296744;
		public static int fbrowse_oper_refresh = 2131296745;
		public static int fbrowse_progress = 2131296746;
		public static int fbrowse_rename = 2131296747;
		public static int fbrowse_select_all = 2131296748;
		public static int fbrowse_select_clear_all = 2131296749;
		public static int fbrowse_select_clear_in_folder = 2131296750;
		public static int fbrowse_select_root = 2131296751;
		public static int fbrowse_submenu_item_icon = 2131296752;
		public static int fbrowse_submenu_item_text = 2131296753;
		public static int fbrowse_submenu_listview = 2131296754;
		public static int fbrowse_textview_dirs = 2131296755;
		public static int fbrowse_textview_files = 2131296756;
		public static int fbrowse_textview_path = 2131296757;
		public static int fbrowse_textview_path_root = 2131296758;
		public static int fbrowse_textview_tasks = 2131296759;
		public static int fbrowse_view_info = 2131296760;
		public static int fbrowse_webview = 2131296761;
		public static int font = 2131296786;
		public static int grid = 2131296802;
		public static int highlight = 2131296821;
		public static int horizontal_scroll = 2131296826;
		public static int icon = 2131296830;
		public static int id1 = 2131296838;
		public static int id10 = 2131296839;
		public static int id11 = 2131296840;
		public static int id12 = 2131296841;
		public static int id13 = 2131296842;
		public static int id2 = 2131296843;
		public static int id3 = 2131296844;
		public static int id4 = 2131296845;
		public static int id5 = 2131296846;
		public static int id6 = 2131296847;
		public static int id7 = 2131296848;
		public static int id8 = 2131296849;
		public static int id9 = 2131296850;
		public static int image = 2131296857;
		public static int indicator = 2131296878;
		public static int italic = 2131296891;
		public static int layout_main = 2131296904;
		public static int list = 2131296928;
		public static int login = 2131296942;
		public static int menu_overflow = 2131296982;
		public static int menu_refresh = 2131296983;
		public static int my_action_bar = 2131297032;
		public static int my_action_bar_custom_view = 2131297033;
		public static int next_button = 2131297058;
		public static int none = 2131297061;
		public static int ok = 2131297074;
		public static int ok_button = 2131297075;
		public static int open = 2131297080;
		public static int overflow = 2131297101;
		public static int overflow_button = 2131297102;
		public static int pager = 2131297107;
		public static int password = 2131297116;
		public static int plus_minus = 2131297130;
		public static int preference_slidebar_title = 2131297134;
		public static int preference_slideber_summary = 2131297135;
		public static int preference_sliderbar_max = 2131297136;
		public static int preference_sliderbar_min = 2131297137;
		public static int preference_sliderbar_seek = 2131297138;
		public static int preference_sliderbar_title = 2131297139;
		public static int progress_bar = 2131297152;
		public static int progress_circle = 2131297154;
		public static int redo = 2131297185;
		public static int refresh = 2131297186;
		public static int release_notes_button = 2131297188;
		public static int scrollable_to_the_left = 2131297238;
		public static int scrollable_to_the_right = 2131297239;
		public static int search = 2131297240;
		public static int search_close = 2131297246;
		public static int search_text = 2131297256;
		public static int selaccount_listview = 2131297273;
		public static int separator_line = 2131297283;
		public static int show_password = 2131297305;
		public static int size = 2131297315;
		public static int smile = 2131297323;
		public static int spb_interpolator_accelerate = 2131297340;
		public static int spb_interpolator_acceleratedecelerate = 2131297341;
		public static int spb_interpolator_decelerate = 2131297342;
		public static int spb_interpolator_linear = 2131297343;
		public static int strikethrough = 2131297374;
		public static int subscript = 2131297381;
		public static int superscript = 2131297386;
		public static int tag1 = 2131297401;
		public static int tag2 = 2131297402;
		public static int tag3 = 2131297403;
		public static int tag4 = 2131297404;
		public static int tag5 = 2131297405;
		public static int tag_onScrollListener = 2131297410;
		public static int tag_onTouchListener = 2131297411;
		public static int text = 2131297428;
		public static int text1 = 2131297429;
		public static int text2 = 2131297430;
		public static int title = 2131297457;
		public static int triangle = 2131297482;
		public static int underline = 2131297486;
		public static int undo = 2131297487;
		public static int web_view = 2131297515;
		public static int widget_frame = 2131297537;
	}

	public static final class integer {
		private integer() {
		}

		public static int default_circle_indicator_orientation = 2131361803;
		public static int default_title_indicator_footer_indicator_style = 2131361804;
		public static int default_underline_indicator_fade_delay = 2131361805;
		public static int default_underline_indicator_fade_length = 2131361806;
		public static int spb_default_interpolator = 2131361868;
		public static int spb_default_sections_count = 2131361869;
	}

	public static final class layout {
		private layout() {
		}

		public static int ab_screen = 2131492864;
		public static int about = 2131492893;
		public static int action_bar_screen = 2131492904;
		public static int actionbar = 2131492906;
		public static int actionbar_indeterminate_progress = 2131492907;
		public static int ask_file_name = 2131492915;
		public static int editor_colors_grid = 2131492982;
		public static int editor_colors_grid_item = 2131492983;
		public static int editor_font_size_grid = 2131492984;
		public static int editor_font_size_item = 2131492985;
		public static int editor_font_size_options = 2131492986;
		public static int editor_smiles_grid = 2131492987;
		public static int editor_smiles_grid_content = 2131492988;
		public static int editor_smiles_grid_item = 2131492989;
		public static int editor_smiles_tab_indicator = 2131492990;
		public static int editor_toolbar = 2131492991;
		public static int eula = 2131492995;
		public static int fbrowse_cloud_login = 2131492997;
		public static int fbrowse_cloud_web_login = 2131492998;
		public static int fbrowse_information = 2131492999;
		public static int fbrowse_listview_item = 2131493000;
		public static int fbrowse_listview_main = 2131493001;
		public static int fbrowse_preference_sliderbar = 2131493002;
		public static int fbrowse_preference_sliderbar_item = 2131493003;
		public static int fbrowse_rename = 2131493004;
		public static int fbrowse_s3_amazon_login = 2131493005;
		public static int fbrowse_select_ext_sd = 2131493006;
		public static int fbrowse_submenu = 2131493007;
		public static int fbrowse_submenu_cloud_item = 2131493008;
		public static int fbrowse_submenu_item = 2131493009;
		public static int logcat = 2131493047;
		public static int logcat_line = 2131493048;
		public static int logcat_tags_dialog = 2131493049;
		public static int logcat_tags_dialog_item = 2131493050;
		public static int logging_notification = 2131493051;
		public static int release_notes = 2131493175;
		public static int resolve_list_item = 2131493176;
		public static int saving_layout = 2131493177;
		public static int speller_suggestions = 2131493198;
		public static int speller_suggestions_list_item = 2131493199;
		public static int toolbar_overflow_item = 2131493211;
		public static int toolbar_overflow_menu = 2131493212;
	}

	public static final class string {
		private string() {
		}

		public static int about_action = 2131886108;
		public static int cant_spell_check = 2131886241;
		public static int characters_are_not_allowed = 2131886253;
		public static int end_user_license_agreement = 2131886407;
		public static int error_report = 2131886413;
		public static int eula_accept = 2131886416;
		public static int eula_decline = 2131886417;
		public static int eula_header = 2131886418;
		public static int fbrowse_access_key_id = 2131886436;
		public static int fbrowse_access_keys = 2131886437;
		public static int fbrowse_access_keys_can_not_be_blank = 2131886438;
		public static int fbrowse_access_secret_key = 2131886439;
		public static int fbrowse_action_done = 2131886440;
		public static int fbrowse_already_present = 2131886441;
		public static int fbrowse_button_login = 2131886442;
		public static int fbrowse_button_logout = 2131886443;
		public static int fbrowse_clouds_account_not_auth = 2131886444;
		public static int fbrowse_clouds_dropbox_forbidden = 2131886445;
		public static int fbrowse_clouds_email_pwd_not_be_blank = 2131886446;
		public static int fbrowse_clouds_exc_auth_falied = 2131886447;
		public static int fbrowse_clouds_exc_conn = 2131886448;
		public static int fbrowse_clouds_exc_host = 2131886449;
		public static int fbrowse_clouds_load_file = 2131886450;
		public static int fbrowse_clouds_login = 2131886451;
		public static int fbrowse_clouds_login_wait = 2131886452;
		public static int fbrowse_clouds_password = 2131886453;
		public static int fbrowse_clouds_read_dir = 2131886454;
		public static int fbrowse_clouds_show_log_in = 2131886455;
		public static int fbrowse_clouds_show_password = 2131886456;
		public static int fbrowse_create_folder_error = 2131886458;
		public static int fbrowse_create_folder_ok = 2131886459;
		public static int fbrowse_do_you_want_remove = 2131886460;
		public static int fbrowse_email = 2131886461;
		public static int fbrowse_email_password = 2131886462;
		public static int fbrowse_error_retrieving_profile = 2131886463;
		public static int fbrowse_file_corrupted = 2131886464;
		public static int fbrowse_get_profile_please_wait = 2131886465;
		public static int fbrowse_import_keys_file = 2131886466;
		public static int fbrowse_information = 2131886467;
		public static int fbrowse_label_path = 2131886468;
		public static int fbrowse_login_type = 2131886469;
		public static int fbrowse_max = 2131886470;
		public static int fbrowse_min = 2131886471;
		public static int fbrowse_modified_date = 2131886472;
		public static int fbrowse_name = 2131886473;
		public static int fbrowse_name_can_not_blank = 2131886474;
		public static int fbrowse_new_name = 2131886475;
		public static int fbrowse_number_files = 2131886476;
		public static int fbrowse_object_error_remove = 2131886477;
		public static int fbrowse_object_removed = 2131886478;
		public static int fbrowse_open_file_failed = 2131886479;
		public static int fbrowse_open_from = 2131886480;
		public static int fbrowse_open_internal_memory = 2131886481;
		public static int fbrowse_open_sdcard = 2131886482;
		public static int fbrowse_oper_create_folder = 2131886483;
		public static int fbrowse_oper_create_folder_text = 2131886484;
		public static int fbrowse_oper_information = 2131886485;
		public static int fbrowse_oper_information_text = 2131886486;
		public static int fbrowse_oper_refresh = 2131886487;
		public static int fbrowse_oper_remove = 2131886488;
		public static int fbrowse_oper_remove_text = 2131886489;
		public static int fbrowse_oper_rename = 2131886490;
		public static int fbrowse_oper_rename_text = 2131886491;
		public static int fbrowse_password = 2131886492;
		public static int fbrowse_path_not_exists = 2131886493;
		public static int fbrowse_preference = 2131886494;
		public static int fbrowse_rename_error = 2131886495;
		public static int fbrowse_rename_ok = 2131886496;
		public static int fbrowse_sdcard = 2131886497;
		public static int fbrowse_show_file_select_all_in_folder = 2131886498;
		public static int fbrowse_show_file_select_clear_all = 2131886499;
		public static int fbrowse_show_file_select_clear_all_in_folder = 2131886500;
		public static int fbrowse_show_password = 2131886501;
		public static int fbrowse_show_secret_key = 2131886502;
		public static int fbrowse_size = 2131886503;
		public static int fbrowse_subfolders = 2131886504;
		public static int fbrowse_view_account_info_online = 2131886505;
		public static int file_name = 2131886510;
		public static int lollipop_sd_permission_msg = 2131886672;
		public static int next = 2131886847;
		public static int not_supported_for_download = 2131886865;
		public static int read_the_eula = 2131886979;
		public static int release_notes = 2131886994;
		public static int running = 2131887024;
		public static int spb_default_speed = 2131887148;
		public static int success = 2131887170;
		public static int title_activity_fbrowse = 2131887216;
		public static int typeface = 2131887229;
	}

	public static final class style {
		private style() {
		}

		public static int Commons_Flat_Theme = 2131952426;
		public static int CustomCirclePageIndicatorBlack = 2131952429;
		public static int CustomCirclePageIndicatorLight = 2131952430;
		public static int CustomLinePageIndicatorBlack = 2131952431;
		public static int CustomLinePageIndicatorLight = 2131952432;
		public static int CustomTabPageIndicatorBlack = 2131952433;
		public static int CustomTabPageIndicatorLight = 2131952434;
		public static int CustomTitlePageIndicatorBlack = 2131952435;
		public static int CustomTitlePageIndicatorLight = 2131952436;
		public static int CustomUnderlinePageIndicatorBlack = 2131952437;
		public static int CustomUnderlinePageIndicatorLight = 2131952438;
		public static int DialogWindowTitle = 2131952443;
		public static int DialogWindowTitle_Holo = 2131952444;
		public static int DialogWindowTitle_Holo_Dark = 2131952445;
		public static int DialogWindowTitle_Holo_Light = 2131952446;
		public static int FbrowserItemStyle = 2131952448;
		public static int FbrowserSubMenuStyle = 2131952449;
		public static int Flat_ActionBar = 2131952450;
		public static int Flat_ActionBarWidgetTheme = 2131952452;
		public static int Flat_ActionBar_SpinnerStyle = 2131952451;
		public static int Flat_ActionMode = 2131952453;
		public static int Flat_ActionMode_TitleTextStyle = 2131952454;
		public static int Flat_AlertDialogStyle = 2131952456;
		public static int Flat_AlertDialogTheme = 2131952457;
		public static int Flat_AlertDialog_TitleTextApearance = 2131952455;
		public static int Flat_DropDownListView_4x = 2131952458;
		public static int Flat_Light_ActionBar = 2131952459;
		public static int Flat_Light_ActionBarWidgetTheme = 2131952462;
		public static int Flat_Light_ActionBar_2x = 2131952460;
		public static int Flat_Light_ActionBar_Title = 2131952461;
		public static int Flat_Light_ActionMode = 2131952463;
		public static int Flat_Light_ActionMode_2x = 2131952464;
		public static int Flat_Light_AlertDialogTheme = 2131952466;
		public static int Flat_Light_AlertDialog_TitleTextApearance = 2131952465;
		public static int Flat_Light_CheckBox = 2131952467;
		public static int Flat_Light_DropDownListView = 2131952468;
		public static int Flat_Light_EditText = 2131952469;
		public static int Flat_Light_ListView = 2131952470;
		public static int Flat_Light_Spinner = 2131952471;
		public static int Flat_Light_Theme = 2131952472;
		public static int Flat_ListView = 2131952473;
		public static int Flat_OverflowButton = 2131952474;
		public static int Flat_Theme = 2131952475;
		public static int SmoothProgressBar = 2131952622;
		public static int Style_IsDark_False = 2131952624;
		public static int Style_IsDark_True = 2131952625;
		public static int StyledIndicatorsBlack = 2131952638;
		public static int StyledIndicatorsLight = 2131952639;
		public static int TextAppearance = 2131952640;
		public static int TextAppearance_DialogWindowTitle = 2131952710;
		public static int TextAppearance_Holo = 2131952711;
		public static int TextAppearance_Holo_Dark = 2131952712;
		public static int TextAppearance_Holo_Dark_DialogWindowTitle = 2131952713;
		public static int TextAppearance_Holo_Dark_Inverse = 2131952714;
		public static int TextAppearance_Holo_DialogWindowTitle = 2131952715;
		public static int TextAppearance_Holo_Inverse = 2131952716;
		public static int TextAppearance_Holo_Large = 2131952717;
		public static int TextAppearance_Holo_Light = 2131952718;
		public static int TextAppearance_Holo_Light_DialogWindowTitle = 2131952719;
		public static int TextAppearance_Holo_Light_Inverse = 2131952720;
		public static int TextAppearance_Holo_Widget_ActionBar_Title_Flat = 2131952721;
		public static int TextAppearance_Inverse = 2131952722;
		public static int TextAppearance_Large = 2131952723;
		public static int TextAppearance_TabPageIndicatorBlack = 2131952777;
		public static int TextAppearance_TabPageIndicatorLight = 2131952778;
		public static int ThemeCustomization = 2131952897;
		public static int Theme_Flat_Dialog = 2131952812;
		public static int Theme_Flat_Dialog_Alert = 2131952813;
		public static int Theme_Flat_Light_Dialog = 2131952814;
		public static int Theme_Flat_Light_Dialog_Alert = 2131952815;
		public static int Theme_SmoothProgressBarDefaults = 2131952894;
		public static int ToolbarStyle = 2131953021;
		public static int Widget = 2131953025;
		public static int Widget_Flat_Holo_Light_Spinner_DropDown = 2131953112;
		public static int Widget_Flat_Holo_Spinner_DropDown = 2131953113;
		public static int Widget_TabPageIndicatorBlack = 2131953404;
		public static int Widget_TabPageIndicatorLight = 2131953405;
	}

	public static final class styleable {
		private styleable() {
		}

		public static int CirclePageIndicator_android_orientation = 0;
		public static int CirclePageIndicator_centered = 1;
		public static int CirclePageIndicator_fillColor = 2;
		public static int CirclePageIndicator_pageColor = 3;
		public static int CirclePageIndicator_radius = 4;
		public static int CirclePageIndicator_snap = 5;
		public static int CirclePageIndicator_strokeColor = 6;
		public static int CirclePageIndicator_strokeWidth = 7;
		public static int LinePageIndicator_centered = 0;
		public static int LinePageIndicator_gapWidth = 1;
		public static int LinePageIndicator_lineWidth = 2;
		public static int LinePageIndicator_selectedColor = 3;
		public static int LinePageIndicator_strokeWidth = 4;
		public static int LinePageIndicator_unselectedColor = 5;
		public static int PopupWindow_android_popupAnimationStyle = 1;
		public static int PopupWindow_android_popupBackground = 0;
		public static int PopupWindow_overlapAnchor = 2;
		public static int SmoothProgressBar_spbStyle = 0;
		public static int SmoothProgressBar_spb_color = 1;
		public static int SmoothProgressBar_spb_colors = 2;
		public static int SmoothProgressBar_spb_interpolator = 3;
		public static int SmoothProgressBar_spb_mirror_mode = 4;
		public static int SmoothProgressBar_spb_reversed = 5;
		public static int SmoothProgressBar_spb_sections_count = 6;
		public static int SmoothProgressBar_spb_speed = 7;
		public static int SmoothProgressBar_spb_stroke_separator_length = 8;
		public static int SmoothProgressBar_spb_stroke_width = 9;
		public static int StyleNameV2_styleNameV2 = 0;
		public static int StyleName_styleName = 0;
		public static int TitlePageIndicator_android_textColor = 1;
		public static int TitlePageIndicator_android_textSize = 0;
		public static int TitlePageIndicator_clipPadding = 2;
		public static int TitlePageIndicator_footerColor = 3;
		public static int TitlePageIndicator_footerIndicatorHeight = 4;
		public static int TitlePageIndicator_footerIndicatorStyle = 5;
		public static int TitlePageIndicator_footerIndicatorUnderlinePadding = 6;
		public static int TitlePageIndicator_footerLineHeight = 7;
		public static int TitlePageIndicator_footerPadding = 8;
		public static int TitlePageIndicator_selectedBold = 9;
		public static int TitlePageIndicator_selectedColor = 10;
		public static int TitlePageIndicator_titlePadding = 11;
		public static int TitlePageIndicator_topPadding = 12;
		public static int UnderlinePageIndicator_fadeDelay = 0;
		public static int UnderlinePageIndicator_fadeLength = 1;
		public static int UnderlinePageIndicator_fades = 2;
		public static int UnderlinePageIndicator_selectedColor = 3;
		public static int ViewPagerIndicator_vpiCirclePageIndicatorStyle = 0;
		public static int ViewPagerIndicator_vpiLinePageIndicatorStyle = 1;
		public static int ViewPagerIndicator_vpiTabPageIndicatorStyle = 2;
		public static int ViewPagerIndicator_vpiTitlePageIndicatorStyle = 3;
		public static int ViewPagerIndicator_vpiUnderlinePageIndicatorStyle = 4;

		public static int[] CirclePageIndicator = {
				16842948, 2130968789, 2130969130, 2130969600, 2130969659, 2130969750, 2130969801, 2130969802
		};

		public static int[] LinePageIndicator = {
				2130968789, 2130969199, 2130969406, 2130969706, 2130969802, 2130970007
		};

		public static int[] PopupWindow = {
				16843126, 16843465, 2130969590
		};

		public static int[] SmoothProgressBar = {
				2130969753, 2130969754, 2130969755, 2130969756, 2130969757, 2130969758, 2130969759, 2130969760,
				2130969761, 2130969762
		};

		public static int[] StyleName = {
				2130969803
		};

		public static int[] StyleNameV2 = {
				2130969804
		};

		public static int[] TitlePageIndicator = {
				16842901, 16842904, 2130968850, 2130969187, 2130969188, 2130969189, 2130969190, 2130969191,
				2130969192, 2130969705, 2130969706, 2130969961, 2130969981
		};

		public static int[] UnderlinePageIndicator = {
				2130969116, 2130969117, 2130969118, 2130969706
		};

		public static int[] ViewPagerIndicator = {
				2130970024, 2130970025, 2130970026, 2130970027, 2130970028
		};
	}

	public static final class xml {
		private xml() {
		}

		public static int fbrowse_preferences = 2132082688;
	}
}
