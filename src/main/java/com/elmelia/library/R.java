package com.elmelia.library;

final public class R {

    public static final class drawable {
        public static int ic_folder_outline_black_18dp = 2131231274;

        public static int ic_forward = 2131231275;
        public static int ic_forward_black_36dp = 2131231276;

        public static int ic_forward_white_36dp = 2131231277;
        public static int ic_fp_40px = 2131231278;

        public static int ic_highlight_24dp = 2131231279;

        public static int ic_highlight_white_24dp = 2131231280;
        public static int ic_keyboard_arrow_right_black_24dp = 2131231282;


        public static int ic_keyboard_arrow_right_white_24dp = 2131231283;

        public static int ic_link_24dp = 2131231286;

        public static int ic_link_image_24dp = 2131231287;
        public static int ic_link_image_white_24dp = 2131231288;
        public static int ic_link_white_24dp = 2131231289;

        public static int ic_lock_holo_dark = 2131231290;

        public static int ic_lock_holo_light = 2131231291;

        public static int ic_menu_attachment = 2131231295;
        public static int ic_menu_copy_holo_dark = 2131231296;
        public static int ic_menu_copy_holo_light = 2131231297;
        public static int ic_menu_cut_holo_dark = 2131231298;
        public static int ic_menu_cut_holo_light = 2131231299;
        public static int ic_menu_find_holo_light = 2131231302;


        public static int ic_menu_paste_holo_dark = 2131231306;
        public static int ic_menu_paste_holo_light = 2131231307;

        public static int ic_menu_pi = 2131231308;

        public static int ic_menu_reply_to = 2131231309;

        public static int ic_menu_search_holo_light = 2131231310;

        public static int ic_menu_selectall_holo_dark = 2131231311;
        public static int ic_menu_selectall_holo_light = 2131231312;
        public static int ic_menu_send = 2131231313;
        public static int ic_menu_share_holo_light = 2131231315;

        public static int ic_next_holo_dark = 2131231320;
        public static int ic_next_holo_light = 2131231321;
        public static int ic_overflow_small_holo_dark = 2131231322;
        public static int ic_overflow_small_holo_light = 2131231323;
        public static int ic_page_add_24dp = 2131231324;
        public static int ic_page_add_white_24dp = 2131231325;
        public static int ic_panorama_fish_eye_white_36dp = 2131231326;

        public static int ic_reply = 2131231331;
        public static int ic_reply_all = 2131231332;
        public static int ic_reply_all_black_36dp = 2131231333;
        public static int ic_reply_all_v1 = 2131231334;
        public static int ic_reply_all_v2 = 2131231335;
        public static int ic_reply_all_white_36dp = 2131231336;
        public static int ic_reply_all_xxx = 2131231337;
        public static int ic_reply_black_36dp = 2131231338;
        public static int ic_reply_white_36dp = 2131231339;

        public static int ic_sanebox_03 = 2131231340;

        public static int ic_schedule_cancel_holo_dark = 2131231341;
        public static int ic_schedule_cancel_holo_light = 2131231342;

        public static int ic_schedule_edit = 2131231343;

        public static int ic_schedule_edit_holo_dark = 2131231344;

        public static int ic_schedule_send_holo_dark = 2131231345;
        public static int ic_schedule_send_holo_light = 2131231346;


        public static int ic_settings_about_holo_dark = 2131231348;
        public static int ic_settings_about_holo_light = 2131231349;
        public static int ic_settings_advanced_holo_dark = 2131231350;
        public static int ic_settings_advanced_holo_light = 2131231351;
        public static int ic_settings_antispam_holo_dark = 2131231352;
        public static int ic_settings_antispam_holo_light = 2131231353;
        public static int ic_settings_backup_holo_dark = 2131231354;
        public static int ic_settings_backup_holo_light = 2131231355;
        public static int ic_settings_compose_holo_dark = 2131231356;
        public static int ic_settings_compose_holo_light = 2131231357;
        public static int ic_settings_copyright_holo_dark = 2131231358;
        public static int ic_settings_copyright_holo_light = 2131231359;
        public static int ic_settings_encryption_holo_dark = 2131231360;
        public static int ic_settings_encryption_holo_light = 2131231361;
        public static int ic_settings_general_holo_dark = 2131231362;
        public static int ic_settings_general_holo_light = 2131231363;
        public static int ic_settings_global_holo_dark = 2131231364;
        public static int ic_settings_global_holo_light = 2131231365;
        public static int ic_settings_group_holo_dark = 2131231366;
        public static int ic_settings_group_holo_light = 2131231367;
        public static int ic_settings_licensing_holo_dark = 2131231368;
        public static int ic_settings_licensing_holo_light = 2131231369;
        public static int ic_settings_messagelist_holo_dark = 2131231370;
        public static int ic_settings_messagelist_holo_light = 2131231371;
        public static int ic_settings_messagescreen_holo_dark = 2131231372;
        public static int ic_settings_messagescreen_holo_light = 2131231373;
        public static int ic_settings_notifications_holo_dark = 2131231374;
        public static int ic_settings_notifications_holo_light = 2131231375;
        public static int ic_settings_port_holo_dark = 2131231376;
        public static int ic_settings_port_holo_light = 2131231377;
        public static int ic_settings_preload_holo_dark = 2131231378;
        public static int ic_settings_preload_holo_light = 2131231379;
        public static int ic_settings_transparent = 2131231380;
        public static int ic_small_attachment = 2131231381;
        public static int ic_small_flag = 2131231382;
        public static int ic_small_lock = 2131231383;
        public static int ic_small_schedule_holo_dark = 2131231384;
        public static int ic_small_schedule_holo_light = 2131231385;
        public static int ic_stat_action_account_circle = 2131231386;

        public static int ic_strikethrought_24dp = 2131231387;
        public static int ic_strikethrought_white_24dp = 2131231388;

        public static int ic_style_checkbox = 2131231389;

        public static int ic_style_checkbox_position_left = 2131231390;
        public static int ic_style_checkbox_position_right = 2131231391;

        public static int ic_style_checkbox_style_filled = 2131231392;
        public static int ic_style_chekbox_style_normal = 2131231393;

        public static int ic_style_divider = 2131231394;
        public static int ic_style_divider_bold = 2131231395;
        public static int ic_style_divider_normal = 2131231396;
        public static int ic_style_divider_remove = 2131231397;
        public static int ic_style_divider_thin = 2131231398;

        public static int ic_style_fontsize = 2131231399;
        public static int ic_style_fontsize_decrease = 2131231400;
        public static int ic_style_fontsize_decrease_disabled = 2131231401;
        public static int ic_style_fontsize_increase = 2131231402;
        public static int ic_style_fontsize_increase_disabled = 2131231403;

        public static int ic_style_new = 2131231404;
        public static int ic_style_new_bold_all = 2131231405;
        public static int ic_style_new_bold_remove = 2131231406;
        public static int ic_style_new_bold_sender = 2131231407;
        public static int ic_style_new_bold_subject = 2131231408;
        public static int ic_style_new_color = 2131231409;
        public static int ic_style_new_highlight_off = 2131231410;
        public static int ic_style_new_highlight_on = 2131231411;

        public static int ic_swipe_archive = 2131231412;
        public static int ic_swipe_blank = 2131231413;
        public static int ic_swipe_delete = 2131231414;
        public static int ic_swipe_flag = 2131231415;
        public static int ic_swipe_forward = 2131231416;
        public static int ic_swipe_move = 2131231417;
        public static int ic_swipe_move_to_spam = 2131231418;
        public static int ic_swipe_overflow = 2131231419;
        public static int ic_swipe_reply = 2131231420;
        public static int ic_swipe_sanebox = 2131231421;

        public static int ic_tab_drawer_accounts_selected_red_holo_dark = 2131231422;
        public static int ic_tab_drawer_bookmarks_selected_red_holo_dark = 2131231423;
        public static int ic_tab_drawer_recents_selected_red_holo_dark = 2131231424;

        public static int ic_theme_black = 2131231425;
        public static int ic_theme_blue = 2131231426;
        public static int ic_theme_green = 2131231427;
        public static int ic_theme_grey = 2131231428;
        public static int ic_theme_pink = 2131231429;
        public static int ic_theme_purple = 2131231430;
        public static int ic_theme_red = 2131231431;
        public static int ic_theme_selection = 2131231432;
        public static int ic_theme_white = 2131231433;
        public static int ic_theme_yellow = 2131231434;

        public static int ical_actionbar_normal = 2131231435;
        public static int ical_actionbar_pressed = 2131231436;
        public static int ical_btn_action_bar = 2131231437;
        public static int icon_notification = 2131231438;
        public static int image = 2131231439;
        public static int importance = 2131231440;
        public static int importance_dark = 2131231441;
        public static int importance_high = 2131231442;
        public static int importance_low = 2131231443;

        public static int indicator_input_error = 2131231444;
        public static int insert_quick_response = 2131231445;

        public static int list_activated_holo = 2131231446;

        public static int list_focused_blue_holo_light = 2131231447;

        public static int list_focused_holo = 2131231448;

        public static int list_item_font_primary = 2131231449;
        public static int list_item_font_secondary = 2131231450;

        public static int list_longpressed_blue_holo_light = 2131231451;
        public static int list_pressed_blue_holo_light = 2131231452;

        public static int list_pressed_holo = 2131231453;
        public static int list_read_holo = 2131231454;
        public static int list_selected_holo = 2131231455;
        public static int list_selector_background_transition_blue_holo_dark = 2131231456;
        public static int list_selector_background_transition_blue_holo_light = 2131231457;
        public static int list_selector_blue_holo_dark = 2131231458;
        public static int list_selector_blue_holo_light = 2131231459;

        public static int logo_aol = 2131231462;
        public static int logo_gmail = 2131231463;
        public static int logo_hotmail_v1 = 2131231464;
        public static int logo_icloud = 2131231465;
        public static int logo_outlook = 2131231466;
        public static int logo_outlook_v2 = 2131231467;
        public static int logo_sanebox = 2131231468;
        public static int logo_yahoo = 2131231469;
        public static int logo_yandex = 2131231470;

        public static int mailbox = 2131231482;
        public static int md_editor_toobar_button_background = 2131231493;
        public static int md_toolbar_item_background = 2131231494;

        public static int messages_list_item_background = 2131231497;

        public static int n_01 = 2131231536;
        public static int n_02 = 2131231537;
        public static int n_03 = 2131231538;
        public static int navigation_collapse = 2131231539;
        public static int navigation_collapse_dark = 2131231540;
        public static int navigation_expand = 2131231542;
        public static int navigation_expand_dark = 2131231543;
        public static int notification_airplane = 2131231545;
        public static int notification_airplane_material = 2131231546;

        public static int notification_envelope = 2131231553;

        public static int notification_mailbox = 2131231555;

        public static int paper_clip = 2131231560;
        public static int pencil = 2131231561;
        public static int plane = 2131231562;
        public static int progress_medium = 2131231563;

        public static int red_lock = 2131231564;
        public static int redo = 2131231565;
        public static int scaled_checkbox_dark = 2131231566;
        public static int scaled_checkbox_light = 2131231567;
        public static int scrollbar_handle_blue_holo_light = 2131231568;

        public static int selected_contacts_button = 2131231571;
        public static int set_a_add = 2131231572;
        public static int set_a_add_dark = 2131231573;

        public static int set_a_checkbox = 2131231576;
        public static int set_a_checkbox_dark = 2131231577;
        public static int set_a_checkbox_placement = 2131231578;
        public static int set_a_checkbox_placement_dark = 2131231579;

        public static int set_a_choose_folder = 2131231580;
        public static int set_a_choose_folder_dark = 2131231581;
        public static int set_a_clear_flag = 2131231582;
        public static int set_a_clear_flag_dark = 2131231583;

        public static int set_a_colors_dark = 2131231586;
        public static int set_a_compose = 2131231587;
        public static int set_a_compose_dark = 2131231588;

        public static int set_a_delete = 2131231589;
        public static int set_a_delete_dark = 2131231590;

        public static int set_a_dividers_0_dark = 2131231591;
        public static int set_a_dividers_1_dark = 2131231592;
        public static int set_a_dividers_2_dark = 2131231593;
        public static int set_a_dividers_3_dark = 2131231594;
        public static int set_a_dividers_dark = 2131231595;
        public static int set_a_down = 2131231596;
        public static int set_a_down_dark = 2131231597;
        public static int set_a_filter = 2131231598;
        public static int set_a_filter_applied = 2131231599;
        public static int set_a_filter_dark = 2131231600;
        public static int set_a_fullscreen = 2131231601;
        public static int set_a_fullscreen_dark = 2131231602;
        public static int set_a_highlight_rows = 2131231603;
        public static int set_a_highlight_rows_dark = 2131231604;
        public static int set_a_info = 2131231606;
        public static int set_a_info_dark = 2131231607;
        public static int set_a_language = 2131231609;
        public static int set_a_language_dark = 2131231610;
        public static int set_a_mark_as_read = 2131231611;
        public static int set_a_mark_as_read_dark = 2131231612;
        public static int set_a_mark_as_unread = 2131231613;
        public static int set_a_mark_as_unread_dark = 2131231614;
        public static int set_a_move = 2131231615;
        public static int set_a_move_dark = 2131231616;
        public static int set_a_print = 2131231617;
        public static int set_a_print_dark = 2131231618;
        public static int set_a_recover = 2131231619;
        public static int set_a_recover_dark = 2131231620;
        public static int set_a_redo_dark = 2131231621;
        public static int set_a_refresh = 2131231622;
        public static int set_a_refresh_dark = 2131231623;
        public static int set_a_remove = 2131231624;
        public static int set_a_remove_dark = 2131231625;
        public static int set_a_reply = 2131231626;
        public static int set_a_reply_dark = 2131231627;
        public static int set_a_rfc_822 = 2131231628;
        public static int set_a_search = 2131231629;
        public static int set_a_search_dark = 2131231630;
        public static int set_a_select_all = 2131231631;
        public static int set_a_select_all_dark = 2131231632;
        public static int set_a_select_text = 2131231633;
        public static int set_a_select_text_dark = 2131231634;
        public static int set_a_send = 2131231635;
        public static int set_a_send_dark = 2131231636;
        public static int set_a_set_flag = 2131231637;
        public static int set_a_set_flag_dark = 2131231638;
        public static int set_a_spam = 2131231640;
        public static int set_a_spam_dark = 2131231641;
        public static int set_a_spell = 2131231642;
        public static int set_a_spell_dark = 2131231643;
        public static int set_a_text_size_large_dark = 2131231648;
        public static int set_a_text_size_small_dark = 2131231649;
        public static int set_a_undo_dark = 2131231652;
        public static int set_a_up = 2131231653;
        public static int set_a_up_dark = 2131231654;

        public static int simple_clickable = 2131231658;
        public static int small_trash = 2131231659;

        public static int spider_48 = 2131231662;
        public static int spinner_activated_blue_holo_dark = 2131231663;
        public static int spinner_activated_blue_holo_light = 2131231664;
        public static int spinner_background_blue_holo_dark = 2131231665;
        public static int spinner_background_blue_holo_light = 2131231666;

        public static int spinner_disabled_holo_dark = 2131231671;
        public static int spinner_disabled_holo_light = 2131231672;
        public static int spinner_focused_blue_holo_dark = 2131231673;
        public static int spinner_focused_blue_holo_light = 2131231674;
        public static int spinner_pressed_blue_holo_dark = 2131231677;
        public static int spinner_pressed_blue_holo_light = 2131231678;

        public static int swipe_flag_off_dark = 2131231681;
        public static int swipe_flag_off_light = 2131231682;
        public static int swipe_flag_on_dark = 2131231683;
        public static int swipe_flag_on_light = 2131231684;

        public static int text_select_handle_left_blue = 2131231686;
        public static int text_select_handle_middle_blue = 2131231687;
        public static int text_select_handle_right_blue = 2131231688;
        public static int textfield_activated_blue_holo_dark = 2131231689;
        public static int textfield_activated_blue_holo_light = 2131231690;
        public static int textfield_activated_grey_holo_dark = 2131231691;
        public static int textfield_default_holo_dark = 2131231692;
        public static int textfield_default_holo_light = 2131231693;
        public static int textfield_disabled_focused_blue_holo_dark = 2131231694;
        public static int textfield_disabled_focused_blue_holo_light = 2131231695;
        public static int textfield_disabled_focused_grey_holo_dark = 2131231696;
        public static int textfield_disabled_holo_dark = 2131231697;
        public static int textfield_disabled_holo_light = 2131231698;
        public static int textfield_focused_blue_holo_light = 2131231699;
        public static int textfield_focused_grey_holo_light = 2131231700;
        public static int textfield_search_default_holo_dark = 2131231701;
        public static int textfield_search_selected_holo_dark = 2131231702;

        public static int undo = 2131231745;
        public static int up = 2131231746;

        public static int vivaldi_logo = 2131231747;

        public static int widget_background = 2131231755;
        public static int widget_bg = 2131231756;
        public static int widget_bg_pressed = 2131231757;
        public static int widget_bg_selected = 2131231758;
        public static int widget_bg_statusbar = 2131231759;

        public static int widget_list_more_messages_bg_dark = 2131231760;
        public static int widget_list_more_messages_bg_light = 2131231761;
        public static int widget_list_preview = 2131231762;
        public static int widget_navigation_accept_dark = 2131231763;
        public static int widget_navigation_accept_light = 2131231764;

        public static int widget_next_4x2 = 2131231765;
        public static int widget_prev_4x2 = 2131231766;
        public static int widget_simple_clickable = 2131231767;
        public static int widget_statusbar_forward = 2131231768;
        public static int widget_statusbar_forwardall = 2131231769;
        public static int widget_statusbar_msg_next = 2131231770;
        public static int widget_statusbar_msg_next_disabled = 2131231771;
        public static int widget_statusbar_msg_next_land = 2131231772;
        public static int widget_statusbar_msg_next_pressed = 2131231773;
        public static int widget_statusbar_msg_next_pressed_land = 2131231774;

        public static int widget_statusbar_msg_prev = 2131231775;
        public static int widget_statusbar_msg_prev_disabled = 2131231776;
        public static int widget_statusbar_msg_prev_land = 2131231777;
        public static int widget_statusbar_msg_prev_pressed = 2131231778;
        public static int widget_statusbar_msg_prev_pressed_land = 2131231779;
        public static int widget_statusbar_reply = 2131231780;

        public static int winbox_launcher = 2131231781;
        public static int winbox_notification = 2131231782;

        public static int x1 = 2131231783;

        private drawable() {
        }
    }

    public static final class id {

        public static int FirstFragment = 2131296261;
        public static int LinearLayout01 = 2131296262;
        public static int RelativeLayout01 = 2131296265;

        public static int SecondFragment = 2131296271;
        public static int WebViewBottom = 2131296274;
        public static int accept = 2131296279;
        public static int accept_the_risk = 2131296280;

        public static int account = 2131296314;

        public static int account_email = 2131296315;
        public static int account_password = 2131296316;
        public static int account_preferences = 2131296317;

        public static int accounts = 2131296318;
        public static int accounts_container = 2131296319;
        public static int accounts_container_wrapper = 2131296320;
        public static int accounts_list = 2131296321;
        public static int action_FirstFragment_to_SecondFragment = 2131296326;
        public static int action_SecondFragment_to_FirstFragment = 2131296327;

        public static int actions = 2131296349;
        public static int ad = 2131296351;
        public static int ad_choices = 2131296352;
        public static int add = 2131296354;
        public static int add_address = 2131296355;

        public static int add_link = 2131296356;

        public static int address_list = 2131296357;
        public static int ads_container = 2131296360;
        public static int ads_container_xxx = 2131296361;

        public static int age = 2131296362;
        public static int age_question = 2131296363;

        public static int all = 2131296366;
        public static int answered = 2131296372;
        public static int any_account = 2131296375;
        public static int any_time = 2131296376;
        public static int attachments_container = 2131296381;

        public static int attachments_container_divider = 2131296382;
        public static int attachments_list = 2131296383;

        public static int auth_path_2003 = 2131296384;
        public static int auth_path_2007 = 2131296385;

        public static int auth_token_container = 2131296386;

        public static int auth_token_help_icon = 2131296387;

        public static int auth_token_note = 2131296388;

        public static int auto_button = 2131296393;
        public static int auto_discover = 2131296394;
        public static int auto_setup_allow_local_settings_usage = 2131296396;
        public static int auto_setup_allow_remote_settings_usage = 2131296397;
        public static int avatar = 2131296398;
        public static int avatar_left = 2131296399;

        public static int avatar_right = 2131296400;
        public static int back = 2131296401;
        public static int background = 2131296402;
        public static int background_holder = 2131296403;
        public static int backup_container = 2131296404;
        public static int backup_internal_database = 2131296405;
        public static int backup_sdcard_database = 2131296406;

        public static int bars_container = 2131296408;
        public static int bcc = 2131296410;
        public static int black_white_lists = 2131296414;
        public static int bold = 2131296416;
        public static int bookmark = 2131296417;
        public static int bookmarks_container = 2131296418;
        public static int bottom = 2131296420;
        public static int bottom_bars_container = 2131296421;
        public static int bottom_toolbar = 2131296422;
        public static int browse_on_server = 2131296430;
        public static int bullets = 2131296436;
        public static int button1 = 2131296437;
        public static int buttonPanel = 2131296438;
        public static int button_clear_history = 2131296439;
        public static int button_first = 2131296440;
        public static int button_second = 2131296442;
        public static int buttons = 2131296443;
        public static int buttons_bar = 2131296444;

        public static int buttons_container = 2131296445;

        public static int buy = 2131296446;
        public static int call_to_action = 2131296449;

    }
}
