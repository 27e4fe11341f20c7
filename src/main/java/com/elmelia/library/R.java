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

        public static int call_to_action_zone=0x7f0900c2;
        public static int cancel=0x7f0900c3;
        public static int cancel_button=0x7f0900c5;
        public static int cancel_container=0x7f0900c6;
        public static int cancel_delete=0x7f0900c7;
        public static int caption=0x7f0900c8;
        public static int cc=0x7f0900ca;
        public static int cc_bcc=0x7f0900cb;
        public static int cc_bcc_container=0x7f0900cc;
        public static int certificate_error_indicator=0x7f0900d2;
        public static int change_location=0x7f0900d6;
        public static int change_password=0x7f0900d7;
        public static int check=0x7f0900d8;
        public static int check_area=0x7f0900d9;
        public static int check_box=0x7f0900da;
        public static int check_left_off_color=0x7f0900db;
        public static int check_left_off_old=0x7f0900dc;
        public static int check_left_on=0x7f0900dd;
        public static int check_license=0x7f0900de;
        public static int check_mail_interval=0x7f0900df;
        public static int check_mail_interval_xxx=0x7f0900e0;
        public static int check_mail_periodically_while_sleeping=0x7f0900e1;
        public static int check_right_off_color=0x7f0900e2;
        public static int check_right_off_old=0x7f0900e3;
        public static int check_right_on=0x7f0900e4;
        public static int check_shadow=0x7f0900e5;
        public static int check_zone_left=0x7f0900e6;
        public static int check_zone_right=0x7f0900e7;
        public static int checkbox=0x7f0900e8;
        public static int checkbox_container=0x7f0900e9;
        public static int checkbox_container_left=0x7f0900ea;
        public static int checkbox_container_right=0x7f0900eb;
        public static int checkbox_frame=0x7f0900ec;
        public static int checkbox_left=0x7f0900ed;
        public static int checkbox_right=0x7f0900ee;
        public static int checkboxes_left=0x7f0900ef;
        public static int checkboxes_right=0x7f0900f0;
        public static int children_indicator=0x7f0900f2;
        public static int children_indicator_button=0x7f0900f3;
        public static int choose_folder=0x7f0900f4;
        public static int cleanup_now=0x7f0900f7;
        public static int clear=0x7f0900f8;
        public static int clear_flag=0x7f0900f9;
        public static int clear_formatting=0x7f0900fa;
        public static int clear_search_box=0x7f0900fb;
        public static int clickable=0x7f0900fd;
        public static int close=0x7f090101;
        public static int color=0x7f090105;
        public static int color_mark=0x7f090106;
        public static int color_mark_1=0x7f090107;
        public static int color_mark_2=0x7f090108;
        public static int color_mark_container=0x7f090109;
        public static int color_name=0x7f09010a;
        public static int colorcircle=0x7f09010b;
        public static int compose=0x7f09010c;
        public static int confirm_delete=0x7f09010f;
        public static int confirmation=0x7f090110;
        public static int confirmation_container=0x7f090111;
        public static int container=0x7f090114;
        public static int container1=0x7f090115;
        public static int container2=0x7f090116;
        public static int container3=0x7f090117;
        public static int container4=0x7f090118;
        public static int content=0x7f090119;
        public static int content_container=0x7f09011b;
        public static int controls_container=0x7f09011e;
        public static int conversation_counter=0x7f09011f;
        public static int conversation_list=0x7f090120;
        public static int copy=0x7f090122;
        public static int copy_to_clipboard=0x7f090123;
        public static int counter=0x7f090125;
        public static int create=0x7f090128;
        public static int crypto_mode=0x7f090129;
        public static int crypto_toolbar=0x7f09012a;
        public static int crypto_toolbar_container=0x7f09012b;
        public static int d2=0x7f090130;
        public static int d3=0x7f090131;
        public static int d4=0x7f090132;
        public static int date=0x7f090134;
        public static int days_container=0x7f090136;
        public static int days_to_keep=0x7f090137;
        public static int days_to_keep_content=0x7f090138;
        public static int days_to_keep_sent_mail=0x7f090139;
        public static int decline=0x7f09013c;
        public static int delay=0x7f09013f;
        public static int delete=0x7f090140;
        public static int delete_confirmation=0x7f090141;
        public static int delete_content_after_few_days=0x7f090142;
        public static int delete_sent_mail_after_few_days=0x7f090143;
        public static int delete_with_inline_confirmation=0x7f090144;
        public static int deliver_status=0x7f090145;
        public static int description=0x7f090148;
        public static int details=0x7f09014e;
        public static int details_button=0x7f09014f;
        public static int details_container=0x7f090150;
        public static int device=0x7f090151;
        public static int device_question=0x7f090152;
        public static int disable_certs_button=0x7f09015a;
        public static int disalbe_all=0x7f09015b;
        public static int disclamer=0x7f09015c;
        public static int discovered_server=0x7f09015d;
        public static int display_name=0x7f09015f;
        public static int disposition_notifications_bar=0x7f090160;
        public static int dispositions_bar=0x7f090161;
        public static int divider=0x7f090162;
        public static int divider_at_bottom=0x7f090163;
        public static int do_not_interrupt_sleep_mode=0x7f090164;
        public static int do_not_preload_older_than_checkbox=0x7f090165;
        public static int do_not_preload_older_than_edit=0x7f090166;
        public static int done=0x7f090167;
        public static int dont_save_mail_text=0x7f090168;
        public static int down=0x7f090169;
        public static int drafts_list=0x7f09016a;
        public static int drawer_layout=0x7f090173;
        public static int edge_left=0x7f09017a;
        public static int edge_left_check=0x7f09017b;
        public static int edge_right=0x7f09017c;
        public static int edge_right_check=0x7f09017d;
        public static int edit=0x7f09017e;
        public static int editor=0x7f090180;
        public static int editor_toolbar=0x7f090181;
        public static int editor_toolbar_container=0x7f090182;
        public static int email=0x7f090184;
        public static int email_label=0x7f090185;
        public static int email_row=0x7f090186;
        public static int embedded_images=0x7f090188;
        public static int empty_gridview_text=0x7f09018a;
        public static int empty_mail_view_text=0x7f09018b;
        public static int enable_fingerprint_checkbox=0x7f09018c;
        public static int enable_password_checkbox=0x7f09018d;
        public static int encrypt=0x7f09018e;
        public static int encryption_container=0x7f09018f;
        public static int encryption_container_divider=0x7f090190;
        public static int encryption_label=0x7f090191;
        public static int encryption_problems=0x7f090192;
        public static int end_time=0x7f090196;
        public static int error=0x7f090199;
        public static int error_bar=0x7f09019a;
        public static int error_button=0x7f09019b;
        public static int error_button_container=0x7f09019c;
        public static int error_button_left=0x7f09019d;
        public static int error_button_right=0x7f09019e;
        public static int error_button_zone=0x7f09019f;
        public static int error_details=0x7f0901a0;
        public static int error_message=0x7f0901a1;
        public static int error_text=0x7f0901a2;
        public static int error_text_container=0x7f0901a3;
        public static int eula=0x7f0901a4;
        public static int eula_button=0x7f0901a5;
        public static int eula_header=0x7f0901a6;
        public static int event_access=0x7f0901a7;
        public static int event_access_text=0x7f0901a8;
        public static int event_calendar=0x7f0901a9;
        public static int event_cancel=0x7f0901aa;
        public static int event_desc=0x7f0901ab;
        public static int event_done=0x7f0901ac;
        public static int event_from=0x7f0901ad;
        public static int event_from_date=0x7f0901ae;
        public static int event_from_time=0x7f0901af;
        public static int event_guests=0x7f0901b0;
        public static int event_guests_text=0x7f0901b1;
        public static int event_layout=0x7f0901b2;
        public static int event_loc=0x7f0901b3;
        public static int event_mystatus=0x7f0901b4;
        public static int event_mystatus_text=0x7f0901b5;
        public static int event_new=0x7f0901b6;
        public static int event_organizer=0x7f0901b7;
        public static int event_organizer_text=0x7f0901b8;
        public static int event_repeat=0x7f0901b9;
        public static int event_status=0x7f0901ba;
        public static int event_status_text=0x7f0901bb;
        public static int event_sum=0x7f0901bc;
        public static int event_to=0x7f0901bd;
        public static int event_to_date=0x7f0901be;
        public static int event_to_time=0x7f0901bf;
        public static int event_view=0x7f0901c0;
        public static int event_warning=0x7f0901c1;
        public static int event_wholeday=0x7f0901c2;
        public static int event_zone=0x7f0901c3;
        public static int event_zoneText=0x7f0901c4;
        public static int ews_button=0x7f0901c5;
        public static int expander=0x7f0901ca;
        public static int export=0x7f0901cb;
        public static int fab=0x7f0901cd;
        public static int female=0x7f0901fa;
        public static int filter=0x7f0901ff;
        public static int filter_container=0x7f090200;
        public static int fingerprint_container=0x7f090201;
        public static int fingerprint_description=0x7f090202;
        public static int fingerprint_icon=0x7f090203;
        public static int fingerprint_status=0x7f090204;
        public static int fixed_panel=0x7f09020b;
        public static int flag=0x7f09020c;
        public static int flagged=0x7f09020d;
        public static int flags=0x7f09020e;
        public static int folders_list=0x7f090211;
        public static int font=0x7f090212;
        public static int forward=0x7f090214;
        public static int friendly_message=0x7f090216;
        public static int friendly_message_container=0x7f090217;
        public static int from_or_to=0x7f090218;
        public static int full_screen=0x7f09021a;
        public static int global=0x7f09021e;
        public static int group_indicator=0x7f090224;
        public static int group_indicator_separator=0x7f090225;
        public static int group_name=0x7f090226;
        public static int groups_container=0x7f090229;
        public static int header=0x7f09022a;
        public static int header_date=0x7f09022b;
        public static int header_day=0x7f09022c;
        public static int header_shadow=0x7f09022d;
        public static int header_underline=0x7f09022f;
        public static int headers=0x7f090230;
        public static int headline=0x7f090231;
        public static int help=0x7f090232;
        public static int hierarchy_indicator=0x7f090234;
        public static int highlight=0x7f090235;
        public static int horizontal_scroll=0x7f09023a;
        public static int host_bottom_bars_container=0x7f09023b;
        public static int how_long_you_been_using=0x7f09023c;
        public static int how_long_you_been_using_question=0x7f09023d;
        public static int icon=0x7f09023e;
        public static int icon_checkbox=0x7f09023f;
        public static int icons_bar=0x7f090242;
        public static int icons_bar_error=0x7f090243;
        public static int icons_bar_stucked_error=0x7f090244;
        public static int icons_bar_sync_error=0x7f090245;
        public static int id1=0x7f090246;
        public static int identities=0x7f090253;
        public static int identities_container=0x7f090254;
        public static int ignore_sleep_mode=0x7f090258;
        public static int image=0x7f090259;
        public static int image_alternative=0x7f09025a;
        public static int imap_button=0x7f09025b;
        public static int import_actions=0x7f09025d;
        public static int import_button=0x7f09025e;
        public static int importance=0x7f09025f;
        public static int include_original_bar=0x7f090260;
        public static int include_original_check=0x7f090261;
        public static int include_original_check_text=0x7f090262;
        public static int incoming_host=0x7f090264;
        public static int incoming_host_label=0x7f090265;
        public static int incoming_label=0x7f090266;
        public static int incoming_password=0x7f090267;
        public static int incoming_port=0x7f090268;
        public static int incoming_port_label=0x7f090269;
        public static int incoming_ssl=0x7f09026a;
        public static int incoming_username=0x7f09026b;
        public static int incorrect_password=0x7f09026c;
        public static int indicator=0x7f09026e;
        public static int info=0x7f09026f;
        public static int info_bar=0x7f090270;
        public static int info_shadow=0x7f090271;
        public static int information_bar=0x7f090272;
        public static int information_container=0x7f090273;
        public static int isWhitelisted=0x7f090278;
        public static int is_subscribed=0x7f090279;
        public static int isa=0x7f09027a;
        public static int italic=0x7f09027b;
        public static int item=0x7f09027c;
        public static int items=0x7f09027e;
        public static int keep_on_sdcard=0x7f090281;
        public static int label=0x7f090282;
        public static int label_container=0x7f090283;
        public static int last_sync_time=0x7f090285;
        public static int last_sync_time_container=0x7f090286;
        public static int layout_main=0x7f090288;
        public static int left_drawer=0x7f09028b;
        public static int left_drawer_bottom=0x7f09028c;
        public static int left_drawer_header=0x7f09028d;
        public static int left_drawer_list=0x7f09028e;
        public static int left_drawer_system_bar=0x7f09028f;
        public static int left_drawer_tabs=0x7f090290;
        public static int left_side_zone=0x7f090291;
        public static int license_container=0x7f090293;
        public static int light=0x7f090294;
        public static int line1=0x7f090295;
        public static int line2=0x7f090296;
        public static int lineA=0x7f090298;
        public static int lineB=0x7f090299;
        public static int lineC=0x7f09029a;
        public static int lineD=0x7f09029b;
        public static int lineE=0x7f09029c;
        public static int linearLayout1=0x7f09029e;
        public static int linear_container=0x7f09029f;
        public static int list=0x7f0902a0;
        public static int list_container=0x7f0902a2;
        public static int list_is_empty=0x7f0902a3;
        public static int load_full_content=0x7f0902a5;
        public static int location=0x7f0902a7;
        public static int location_account=0x7f0902a8;
        public static int location_bar=0x7f0902a9;
        public static int location_folder=0x7f0902aa;
        public static int location_icon=0x7f0902ab;
        public static int location_overflow_button=0x7f0902ac;
        public static int lock=0x7f0902ad;
        public static int logo=0x7f0902af;
        public static int main_layout=0x7f0902b2;
        public static int male=0x7f0902b3;
        public static int manage_accounts=0x7f0902b4;
        public static int manage_bookmarks=0x7f0902b5;
        public static int manual_button=0x7f0902b6;
        public static int mark_as_read=0x7f0902b7;
        public static int mark_as_unread=0x7f0902b8;
        public static int master=0x7f0902bb;
        public static int master_views=0x7f0902bc;
        public static int max_size_to_preload=0x7f0902d4;
        public static int message=0x7f0902d8;
        public static int message_itself=0x7f0902d9;
        public static int message_read_only_progress_bar=0x7f0902da;
        public static int message_read_only_web_view=0x7f0902db;
        public static int message_wrapper=0x7f0902dc;
        public static int messages_list=0x7f0902dd;
        public static int messages_list_item=0x7f0902de;
        public static int missing_feature=0x7f0902e1;
        public static int missing_feature_question=0x7f0902e2;
        public static int mobile_view=0x7f0902e3;
        public static int more=0x7f0902ea;
        public static int move=0x7f0902ec;
        public static int move_checkbox=0x7f0902ed;
        public static int move_target=0x7f0902ee;
        public static int my_action_bar=0x7f090308;
        public static int name=0x7f09030a;
        public static int name_row=0x7f09030b;
        public static int nav_graph=0x7f090312;
        public static int never_check_mail=0x7f09031e;
        public static int new_fingerprint_enrolled_description=0x7f09031f;
        public static int new_mail_indicator=0x7f090320;
        public static int next=0x7f090321;
        public static int next_button=0x7f090322;
        public static int none=0x7f090325;
        public static int notes=0x7f090328;
        public static int notes_card=0x7f090329;
        public static int nothing_was_found=0x7f09032a;
        public static int obsolete_actions=0x7f09032e;
        public static int offline=0x7f090330;
        public static int offline_mode=0x7f090331;
        public static int ok=0x7f090332;
        public static int ok_button=0x7f090333;
        public static int old_check=0x7f090334;
        public static int online_mode=0x7f090337;
        public static int options=0x7f090339;
        public static int options_indicator=0x7f09033a;
        public static int options_popup=0x7f09033b;
        public static int original_content=0x7f09033c;
        public static int ougoing=0x7f09033d;
        public static int outer_view=0x7f09033e;
        public static int outgoing_credentials_section=0x7f09033f;
        public static int outgoing_host=0x7f090340;
        public static int outgoing_host_label=0x7f090341;
        public static int outgoing_label=0x7f090342;
        public static int outgoing_password=0x7f090343;
        public static int outgoing_pop3_before_smtp=0x7f090344;
        public static int outgoing_port=0x7f090345;
        public static int outgoing_port_label=0x7f090346;
        public static int outgoing_ssl=0x7f090347;
        public static int outgoing_username=0x7f090348;
        public static int outlook365_button=0x7f09034a;
        public static int overflow=0x7f09034d;
        public static int overflow_button=0x7f09034e;
        public static int overflow_button_container=0x7f09034f;
        public static int padding=0x7f090352;
        public static int pager=0x7f090353;
        public static int panelA=0x7f090354;
        public static int paper_clip=0x7f090355;
        public static int paperclip=0x7f090356;
        public static int password=0x7f09035c;
        public static int password2=0x7f09035d;
        public static int password_description=0x7f09035e;
        public static int path=0x7f090360;
        public static int path_bar=0x7f090362;
        public static int path_bar_container=0x7f090363;
        public static int photo=0x7f090366;
        public static int platform_version=0x7f090368;
        public static int platform_version_question=0x7f090369;
        public static int pop3_button=0x7f09036b;
        public static int prefix=0x7f090374;
        public static int preload_and_index_all_listed_messages=0x7f090375;
        public static int preload_and_index_all_listed_messages_button=0x7f090376;
        public static int preload_on_wifi=0x7f090377;
        public static int prevent_device_from_sleeping=0x7f090379;
        public static int preview=0x7f09037a;
        public static int preview_area=0x7f09037b;
        public static int previous=0x7f09037c;
        public static int price=0x7f09037d;
        public static int print=0x7f09037e;
        public static int progress=0x7f09037f;
        public static int progress_bar=0x7f090380;
        public static int progress_bar_percents=0x7f090381;
        public static int ptr_layout=0x7f090386;
        public static int pull_to_refresh=0x7f090389;
        public static int quick_start_cropped_image=0x7f09038a;
        public static int radio1=0x7f09038c;
        public static int radio11=0x7f09038d;
        public static int radio12=0x7f09038e;
        public static int radio13=0x7f09038f;
        public static int radio2=0x7f090390;
        public static int radio3=0x7f090391;
        public static int rate=0x7f090392;
        public static int rateLater=0x7f090393;
        public static int rating=0x7f090394;
        public static int rating_bar=0x7f090395;
        public static int rating_container=0x7f090396;
        public static int rating_text=0x7f090397;
        public static int raw_html_signature=0x7f090399;
        public static int read=0x7f09039a;
        public static int receiver=0x7f09039b;
        public static int receivers_list=0x7f09039c;
        public static int receivers_string=0x7f09039d;
        public static int recipients=0x7f09039e;
        public static int recipients_divider=0x7f09039f;
        public static int refresh=0x7f0903a2;
        public static int relativeLayout1=0x7f0903a3;
        public static int release_notes_button=0x7f0903a4;
        public static int remove=0x7f0903a5;
        public static int reply=0x7f0903a6;
        public static int reply_all=0x7f0903a7;
        public static int reply_overflow=0x7f0903a8;
        public static int reply_to=0x7f0903a9;
        public static int report_error=0x7f0903aa;
        public static int resend=0x7f0903ab;
        public static int resid=0x7f0903ac;
        public static int respond_inline=0x7f0903ad;
        public static int restore_internal_database=0x7f0903ae;
        public static int restore_sdcard_database=0x7f0903af;
        public static int retry=0x7f0903b0;
        public static int retry_upload=0x7f0903b1;
        public static int reuse_button=0x7f0903b2;
        public static int right_side_zone=0x7f0903b8;
        public static int root=0x7f0903b9;
        public static int rules=0x7f0903bd;
        public static int rules_container=0x7f0903be;
        public static int run_button=0x7f0903bf;
        public static int sane_black_hole=0x7f0903c0;
        public static int sane_later=0x7f0903c1;
        public static int saturation=0x7f0903c2;
        public static int save=0x7f0903c3;
        public static int save_and_index_opened_mail_text=0x7f0903c4;
        public static int save_as=0x7f0903c5;
        public static int save_as_name=0x7f0903c6;
        public static int save_button=0x7f0903c7;
        public static int save_on_phone=0x7f0903c9;
        public static int save_on_sdcard=0x7f0903ca;
        public static int save_on_server=0x7f0903cb;
        public static int scroll=0x7f0903d0;
        public static int scroll_container=0x7f0903d4;
        public static int search_box=0x7f0903dc;
        public static int search_container=0x7f0903e0;
        public static int search_online_button=0x7f0903e4;
        public static int search_online_button_container=0x7f0903e5;
        public static int search_type=0x7f0903e9;
        public static int second_dialog_button=0x7f0903f8;
        public static int select_text=0x7f0903fb;
        public static int send_all=0x7f0903fe;
        public static int send_later_bar=0x7f0903ff;
        public static int sender=0x7f090400;
        public static int sender_divider=0x7f090401;
        public static int senders_list=0x7f090402;
        public static int server_folder=0x7f090404;
        public static int server_settings=0x7f090405;
        public static int set_flag=0x7f090406;
        public static int settings=0x7f090407;
        public static int sex_question=0x7f090408;
        public static int shadow=0x7f090409;
        public static int show_details=0x7f090410;
        public static int show_details_wrapper=0x7f090411;
        public static int show_flags_column=0x7f090412;
        public static int show_headers=0x7f090413;
        public static int show_images=0x7f090414;
        public static int show_images_bar=0x7f090415;
        public static int show_images_settings_button=0x7f090416;
        public static int show_images_settings_button_zone=0x7f090417;
        public static int show_images_text=0x7f090418;
        public static int show_password=0x7f090419;
        public static int show_raw_content=0x7f09041a;
        public static int show_seen_column=0x7f09041b;
        public static int sign=0x7f09041c;
        public static int signers_container=0x7f09041d;
        public static int signers_container_divider=0x7f09041e;
        public static int signers_label=0x7f09041f;
        public static int signers_problems=0x7f090420;
        public static int simple_choose_location=0x7f090421;
        public static int size=0x7f090423;
        public static int slot_index=0x7f090429;
        public static int slots=0x7f09042a;
        public static int smile=0x7f09042b;
        public static int snippet=0x7f090430;
        public static int sound=0x7f090431;
        public static int sound_checkbox=0x7f090432;
        public static int spacer=0x7f090434;
        public static int spam=0x7f090435;
        public static int spam_bar=0x7f090436;
        public static int spam_indicator=0x7f090437;
        public static int spam_plugin_container=0x7f090438;
        public static int spam_plugin_valiation=0x7f090439;
        public static int spam_plugin_valiation_text=0x7f09043a;
        public static int spam_plugin_valiation_try_now=0x7f09043b;
        public static int specified_server=0x7f090441;
        public static int spell_checker_languages=0x7f090442;
        public static int spinner=0x7f090443;
        public static int spinner_area=0x7f090444;
        public static int spinner_area_content=0x7f090445;
        public static int splitter=0x7f090448;
        public static int spring=0x7f09044b;
        public static int start_time=0x7f090455;
        public static int status=0x7f090458;
        public static int status_bar=0x7f090459;
        public static int status_container=0x7f09045b;
        public static int strikethrough=0x7f09045e;
        public static int subject=0x7f09045f;
        public static int subject_charset=0x7f090460;
        public static int subject_divider=0x7f090461;
        public static int subscribed=0x7f090464;
        public static int subscript=0x7f090465;
        public static int success_bar=0x7f090466;
        public static int success_location=0x7f090467;
        public static int success_text=0x7f090468;
        public static int summary=0x7f090469;
        public static int superscript=0x7f09046a;
        public static int support_compose=0x7f09046c;
        public static int support_container=0x7f09046d;
        public static int swipe_all_view=0x7f09046e;
        public static int swipe_checkbox=0x7f09046f;
        public static int swipe_container=0x7f090470;
        public static int swipe_flag=0x7f090471;

        private id() {
        }
    }

    public static final class style {

    public static int ColorPrimaryDark_455A64 = 0x7f130164;

    public static int ColorPrimaryDark_4A148C = 0x7f130165;

    public static int ColorPrimaryDark_4CAF50 = 0x7f130166;

    public static int ColorPrimaryDark_4DB6AC = 0x7f130167;

    public static int ColorPrimaryDark_4DD0E1 = 0x7f130168;

    public static int ColorPrimaryDark_4E342E = 0x7f130169;

    public static int ColorPrimaryDark_4FC3F7 = 0x7f13016a;

    public static int ColorPrimaryDark_512DA8 = 0x7f13016b;

    public static int ColorPrimaryDark_536DFE = 0x7f13016c;

    public static int ColorPrimaryDark_546E7A = 0x7f13016d;

    public static int ColorPrimaryDark_558B2F = 0x7f13016e;

    public static int ColorPrimaryDark_5C6BC0 = 0x7f13016f;

    public static int ColorPrimaryDark_5D4037 = 0x7f130170;

    public static int ColorPrimaryDark_5E35B1 = 0x7f130171;

    public static int ColorPrimaryDark_607D8B = 0x7f130172;

    public static int ColorPrimaryDark_616161 = 0x7f130173;

    public static int ColorPrimaryDark_6200EA = 0x7f130174;

    public static int ColorPrimaryDark_64B5F6 = 0x7f130175;

    public static int ColorPrimaryDark_64DD17 = 0x7f130176;

    public static int ColorPrimaryDark_64FFDA = 0x7f130177;

    public static int ColorPrimaryDark_651FFF = 0x7f130178;

    public static int ColorPrimaryDark_66BB6A = 0x7f130179;

    public static int ColorPrimaryDark_673AB7 = 0x7f13017a;

    public static int ColorPrimaryDark_689F38 = 0x7f13017b;

    public static int ColorPrimaryDark_69F0AE = 0x7f13017c;

    public static int ColorPrimaryDark_6A1B9A = 0x7f13017d;

    public static int ColorPrimaryDark_6D4C41 = 0x7f13017e;

    public static int ColorPrimaryDark_757575 = 0x7f13017f;

    public static int ColorPrimaryDark_76FF03 = 0x7f130180;

    public static int ColorPrimaryDark_78909C = 0x7f130181;

    public static int ColorPrimaryDark_795548 = 0x7f130182;

    public static int ColorPrimaryDark_7986CB = 0x7f130183;

    public static int ColorPrimaryDark_7B1FA2 = 0x7f130184;

    public static int ColorPrimaryDark_7C4DFF = 0x7f130185;

    public static int ColorPrimaryDark_7CB342 = 0x7f130186;

    public static int ColorPrimaryDark_7E57C2 = 0x7f130187;

    public static int ColorPrimaryDark_80CBC4 = 0x7f130188;

    public static int ColorPrimaryDark_80D8FF = 0x7f130189;

    public static int ColorPrimaryDark_80DEEA = 0x7f13018a;

    public static int ColorPrimaryDark_81C784 = 0x7f13018b;

    public static int ColorPrimaryDark_81D4FA = 0x7f13018c;

    public static int ColorPrimaryDark_827717 = 0x7f13018d;

    public static int ColorPrimaryDark_82B1FF = 0x7f13018e;

    public static int ColorPrimaryDark_84FFFF = 0x7f13018f;

    public static int ColorPrimaryDark_880E4F = 0x7f130190;

    public static int ColorPrimaryDark_8BC34A = 0x7f130191;

    public static int ColorPrimaryDark_8C9EFF = 0x7f130192;

    public static int ColorPrimaryDark_8D6E63 = 0x7f130193;

    public static int ColorPrimaryDark_8E24AA = 0x7f130194;

    public static int ColorPrimaryDark_90A4AE = 0x7f130195;

    public static int ColorPrimaryDark_90CAF9 = 0x7f130196;

    public static int ColorPrimaryDark_9575CD = 0x7f130197;

    public static int ColorPrimaryDark_9C27B0 = 0x7f130198;

    public static int ColorPrimaryDark_9CCC65 = 0x7f130199;

    public static int ColorPrimaryDark_9E9D24 = 0x7f13019a;

    public static int ColorPrimaryDark_9E9E9E = 0x7f13019b;

    public static int ColorPrimaryDark_9FA8DA = 0x7f13019c;

    public static int ColorPrimaryDark_A1887F = 0x7f13019d;

    public static int ColorPrimaryDark_A5D6A7 = 0x7f13019e;

    public static int ColorPrimaryDark_A7FFEB = 0x7f13019f;

    public static int ColorPrimaryDark_AA00FF = 0x7f1301a0;

    public static int ColorPrimaryDark_AB47BC = 0x7f1301a1;

    public static int ColorPrimaryDark_AD1457 = 0x7f1301a2;

    public static int ColorPrimaryDark_AED581 = 0x7f1301a3;

    public static int ColorPrimaryDark_AEEA00 = 0x7f1301a4;

    public static int ColorPrimaryDark_AFB42B = 0x7f1301a5;

    public static int ColorPrimaryDark_B0BEC5 = 0x7f1301a6;

    public static int ColorPrimaryDark_B2DFDB = 0x7f1301a7;

    public static int ColorPrimaryDark_B2EBF2 = 0x7f1301a8;

    public static int ColorPrimaryDark_B2FF59 = 0x7f1301a9;

    public static int ColorPrimaryDark_B388FF = 0x7f1301aa;

    public static int ColorPrimaryDark_B39DDB = 0x7f1301ab;

    public static int ColorPrimaryDark_B3E5FC = 0x7f1301ac;

    public static int ColorPrimaryDark_B71C1C = 0x7f1301ad;

    public static int ColorPrimaryDark_B9F6CA = 0x7f1301ae;

    public static int ColorPrimaryDark_BA68C8 = 0x7f1301af;

    public static int ColorPrimaryDark_BBDEFB = 0x7f1301b0;

    public static int ColorPrimaryDark_BCAAA4 = 0x7f1301b1;

    public static int ColorPrimaryDark_BDBDBD = 0x7f1301b2;

    public static int ColorPrimaryDark_BF360C = 0x7f1301b3;

    public static int ColorPrimaryDark_C0CA33 = 0x7f1301b4;

    public static int ColorPrimaryDark_C2185B = 0x7f1301b5;

    public static int ColorPrimaryDark_C51162 = 0x7f1301b6;

    public static int ColorPrimaryDark_C5CAE9 = 0x7f1301b7;

    public static int ColorPrimaryDark_C5E1A5 = 0x7f1301b8;

    public static int ColorPrimaryDark_C62828 = 0x7f1301b9;

    public static int ColorPrimaryDark_C6FF00 = 0x7f1301ba;

    public static int ColorPrimaryDark_C8E6C9 = 0x7f1301bb;

    public static int ColorPrimaryDark_CCFF90 = 0x7f1301bc;

    public static int ColorPrimaryDark_CDDC39 = 0x7f1301bd;

    public static int ColorPrimaryDark_CE93D8 = 0x7f1301be;

    public static int ColorPrimaryDark_CFD8DC = 0x7f1301bf;

    public static int ColorPrimaryDark_D1C4E9 = 0x7f1301c0;

    public static int ColorPrimaryDark_D32F2F = 0x7f1301c1;

    public static int ColorPrimaryDark_D4E157 = 0x7f1301c2;

    public static int ColorPrimaryDark_D50000 = 0x7f1301c3;

    public static int ColorPrimaryDark_D500F9 = 0x7f1301c4;

    public static int ColorPrimaryDark_D7CCC8 = 0x7f1301c5;

    public static int ColorPrimaryDark_D81B60 = 0x7f1301c6;

    public static int ColorPrimaryDark_D84315 = 0x7f1301c7;

    public static int ColorPrimaryDark_DCE775 = 0x7f1301c8;

    public static int ColorPrimaryDark_DCEDC8 = 0x7f1301c9;

    public static int ColorPrimaryDark_DD2C00 = 0x7f1301ca;

    public static int ColorPrimaryDark_E040FB = 0x7f1301cb;

    public static int ColorPrimaryDark_E0E0E0 = 0x7f1301cc;

    public static int ColorPrimaryDark_E0F2F1 = 0x7f1301cd;

    public static int ColorPrimaryDark_E0F7FA = 0x7f1301ce;

    public static int ColorPrimaryDark_E1BEE7 = 0x7f1301cf;

    public static int ColorPrimaryDark_E1F5FE = 0x7f1301d0;

    public static int ColorPrimaryDark_E3F2FD = 0x7f1301d1;

    public static int ColorPrimaryDark_E53935 = 0x7f1301d2;

    public static int ColorPrimaryDark_E57373 = 0x7f1301d3;

    public static int ColorPrimaryDark_E64A19 = 0x7f1301d4;

    public static int ColorPrimaryDark_E65100 = 0x7f1301d5;

    public static int ColorPrimaryDark_E6EE9C = 0x7f1301d6;

    public static int ColorPrimaryDark_E8EAF6 = 0x7f1301d7;

    public static int ColorPrimaryDark_E8F5E9 = 0x7f1301d8;

    public static int ColorPrimaryDark_E91E63 = 0x7f1301d9;

    public static int ColorPrimaryDark_EA80FC = 0x7f1301da;

    public static int ColorPrimaryDark_EC407A = 0x7f1301db;

    public static int ColorPrimaryDark_ECEFF1 = 0x7f1301dc;

    public static int ColorPrimaryDark_EDE7F6 = 0x7f1301dd;

    public static int ColorPrimaryDark_EEEEEE = 0x7f1301de;

    public static int ColorPrimaryDark_EEFF41 = 0x7f1301df;

    public static int ColorPrimaryDark_EF5350 = 0x7f1301e0;

    public static int ColorPrimaryDark_EF6C00 = 0x7f1301e1;

    public static int ColorPrimaryDark_EF9A9A = 0x7f1301e2;

    public static int ColorPrimaryDark_EFEBE9 = 0x7f1301e3;

    public static int ColorPrimaryDark_F06292 = 0x7f1301e4;

    public static int ColorPrimaryDark_F0F4C3 = 0x7f1301e5;

    public static int ColorPrimaryDark_F1F8E9 = 0x7f1301e6;

    public static int ColorPrimaryDark_F3E5F5 = 0x7f1301e7;

    public static int ColorPrimaryDark_F44336 = 0x7f1301e8;

    public static int ColorPrimaryDark_F4511E = 0x7f1301e9;

    public static int ColorPrimaryDark_F48FB1 = 0x7f1301ea;

    public static int ColorPrimaryDark_F4FF81 = 0x7f1301eb;

    public static int ColorPrimaryDark_F50057 = 0x7f1301ec;

    public static int ColorPrimaryDark_F57C00 = 0x7f1301ed;

    public static int ColorPrimaryDark_F57F17 = 0x7f1301ee;

    public static int ColorPrimaryDark_F5F5F5 = 0x7f1301ef;

    public static int ColorPrimaryDark_F8BBD0 = 0x7f1301f0;

    public static int ColorPrimaryDark_F9A825 = 0x7f1301f1;

    public static int ColorPrimaryDark_F9FBE7 = 0x7f1301f2;

    public static int ColorPrimaryDark_FAFAFA = 0x7f1301f3;

    public static int ColorPrimaryDark_FB8C00 = 0x7f1301f4;

    public static int ColorPrimaryDark_FBC02D = 0x7f1301f5;

    public static int ColorPrimaryDark_FBE9E7 = 0x7f1301f6;

    public static int ColorPrimaryDark_FCE4EC = 0x7f1301f7;

    public static int ColorPrimaryDark_FDD835 = 0x7f1301f8;

    public static int ColorPrimaryDark_FF1744 = 0x7f1301f9;

    public static int ColorPrimaryDark_FF3D00 = 0x7f1301fa;

    public static int ColorPrimaryDark_FF4081 = 0x7f1301fb;

    public static int ColorPrimaryDark_FF5252 = 0x7f1301fc;

    public static int ColorPrimaryDark_FF5722 = 0x7f1301fd;

    public static int ColorPrimaryDark_FF6D00 = 0x7f1301fe;

    public static int ColorPrimaryDark_FF6E40 = 0x7f1301ff;

    public static int ColorPrimaryDark_FF6F00 = 0x7f130200;

    public static int ColorPrimaryDark_FF7043 = 0x7f130201;

    public static int ColorPrimaryDark_FF80AB = 0x7f130202;

    public static int ColorPrimaryDark_FF8A65 = 0x7f130203;

    public static int ColorPrimaryDark_FF8A80 = 0x7f130204;

    public static int ColorPrimaryDark_FF8F00 = 0x7f130205;

    public static int ColorPrimaryDark_FF9100 = 0x7f130206;

    public static int ColorPrimaryDark_FF9800 = 0x7f130207;

    public static int ColorPrimaryDark_FF9E80 = 0x7f130208;

    public static int ColorPrimaryDark_FFA000 = 0x7f130209;

    public static int ColorPrimaryDark_FFA726 = 0x7f13020a;

    public static int ColorPrimaryDark_FFAB00 = 0x7f13020b;

    public static int ColorPrimaryDark_FFAB40 = 0x7f13020c;

    public static int ColorPrimaryDark_FFAB91 = 0x7f13020d;

    public static int ColorPrimaryDark_FFB300 = 0x7f13020e;

    public static int ColorPrimaryDark_FFB74D = 0x7f13020f;

    public static int ColorPrimaryDark_FFC107 = 0x7f130210;

    public static int ColorPrimaryDark_FFC400 = 0x7f130211;

    public static int ColorPrimaryDark_FFCA28 = 0x7f130212;

    public static int ColorPrimaryDark_FFCC80 = 0x7f130213;

    public static int ColorPrimaryDark_FFCCBC = 0x7f130214;

    public static int ColorPrimaryDark_FFCDD2 = 0x7f130215;

    public static int ColorPrimaryDark_FFD180 = 0x7f130216;

    public static int ColorPrimaryDark_FFD54F = 0x7f130217;

    public static int ColorPrimaryDark_FFD600 = 0x7f130218;

    public static int ColorPrimaryDark_FFD740 = 0x7f130219;

    public static int ColorPrimaryDark_FFE082 = 0x7f13021a;

    public static int ColorPrimaryDark_FFE0B2 = 0x7f13021b;

    public static int ColorPrimaryDark_FFE57F = 0x7f13021c;

    public static int ColorPrimaryDark_FFEA00 = 0x7f13021d;

    public static int ColorPrimaryDark_FFEB3B = 0x7f13021e;

    public static int ColorPrimaryDark_FFEBEE = 0x7f13021f;

    public static int ColorPrimaryDark_FFECB3 = 0x7f130220;

    public static int ColorPrimaryDark_FFEE58 = 0x7f130221;

    public static int ColorPrimaryDark_FFF176 = 0x7f130222;

    public static int ColorPrimaryDark_FFF3E0 = 0x7f130223;

    public static int ColorPrimaryDark_FFF59D = 0x7f130224;

    public static int ColorPrimaryDark_FFF8E1 = 0x7f130225;

    public static int ColorPrimaryDark_FFF9C4 = 0x7f130226;

    public static int ColorPrimaryDark_FFFDE7 = 0x7f130227;

    public static int ColorPrimaryDark_FFFF00 = 0x7f130228;

    public static int ColorPrimaryDark_FFFF8D = 0x7f130229;

    public static int ColorPrimary_004D40 = 0x7f13022a;

    public static int ColorPrimary_006064 = 0x7f13022b;

    public static int ColorPrimary_00695C = 0x7f13022c;

    public static int ColorPrimary_00796B = 0x7f13022d;

    public static int ColorPrimary_00838F = 0x7f13022e;

    public static int ColorPrimary_00897B = 0x7f13022f;

    public static int ColorPrimary_0091EA = 0x7f130230;

    public static int ColorPrimary_009688 = 0x7f130231;

    public static int ColorPrimary_0097A7 = 0x7f130232;

    public static int ColorPrimary_00ACC1 = 0x7f130233;

    public static int ColorPrimary_00B0FF = 0x7f130234;

    public static int ColorPrimary_00B8D4 = 0x7f130235;

    public static int ColorPrimary_00BCD4 = 0x7f130236;

    public static int ColorPrimary_00BFA5 = 0x7f130237;

    public static int ColorPrimary_00C853 = 0x7f130238;

    public static int ColorPrimary_00E5FF = 0x7f130239;

    public static int ColorPrimary_00E676 = 0x7f13023a;

    public static int ColorPrimary_01579B = 0x7f13023b;

    public static int ColorPrimary_0277BD = 0x7f13023c;

    public static int ColorPrimary_0288D1 = 0x7f13023d;

    public static int ColorPrimary_039BE5 = 0x7f13023e;

    public static int ColorPrimary_03A9F4 = 0x7f13023f;

    public static int ColorPrimary_0D47A1 = 0x7f130240;

    public static int ColorPrimary_1565C0 = 0x7f130241;

    public static int ColorPrimary_18FFFF = 0x7f130242;

    public static int ColorPrimary_1976D2 = 0x7f130243;

    public static int ColorPrimary_1A237E = 0x7f130244;

    public static int ColorPrimary_1B5E20 = 0x7f130245;

    public static int ColorPrimary_1DE9B6 = 0x7f130246;

    public static int ColorPrimary_1E88E5 = 0x7f130247;

    public static int ColorPrimary_212121 = 0x7f130248;

    public static int ColorPrimary_2196F3 = 0x7f130249;

    public static int ColorPrimary_263238 = 0x7f13024a;

    public static int ColorPrimary_26A69A = 0x7f13024b;

    public static int ColorPrimary_26C6DA = 0x7f13024c;

    public static int ColorPrimary_283593 = 0x7f13024d;

    public static int ColorPrimary_2962FF = 0x7f13024e;

    public static int ColorPrimary_2979FF = 0x7f13024f;

    public static int ColorPrimary_29B6F6 = 0x7f130250;

    public static int ColorPrimary_2E7D32 = 0x7f130251;

    public static int ColorPrimary_303F9F = 0x7f130252;

    public static int ColorPrimary_304FFE = 0x7f130253;

    public static int ColorPrimary_311B92 = 0x7f130254;

    public static int ColorPrimary_33691E = 0x7f130255;

    public static int ColorPrimary_37474F = 0x7f130256;

    public static int ColorPrimary_388E3C = 0x7f130257;

    public static int ColorPrimary_3949AB = 0x7f130258;

    public static int ColorPrimary_3D5AFE = 0x7f130259;

    public static int ColorPrimary_3E2723 = 0x7f13025a;

    public static int ColorPrimary_3F51B5 = 0x7f13025b;

    public static int ColorPrimary_40C4FF = 0x7f13025c;

    public static int ColorPrimary_424242 = 0x7f13025d;

    public static int ColorPrimary_42A5F5 = 0x7f13025e;

    public static int ColorPrimary_43A047 = 0x7f13025f;

    public static int ColorPrimary_448AFF = 0x7f130260;

    public static int ColorPrimary_4527A0 = 0x7f130261;

    public static int ColorPrimary_455A64 = 0x7f130262;

    public static int ColorPrimary_4A148C = 0x7f130263;

    public static int ColorPrimary_4CAF50 = 0x7f130264;

    public static int ColorPrimary_4DB6AC = 0x7f130265;

    public static int ColorPrimary_4DD0E1 = 0x7f130266;

    public static int ColorPrimary_4E342E = 0x7f130267;

    public static int ColorPrimary_4FC3F7 = 0x7f130268;

    public static int ColorPrimary_512DA8 = 0x7f130269;

    public static int ColorPrimary_536DFE = 0x7f13026a;

    public static int ColorPrimary_546E7A = 0x7f13026b;

    public static int ColorPrimary_558B2F = 0x7f13026c;

    public static int ColorPrimary_5C6BC0 = 0x7f13026d;

    public static int ColorPrimary_5D4037 = 0x7f13026e;

    public static int ColorPrimary_5E35B1 = 0x7f13026f;

    public static int ColorPrimary_607D8B = 0x7f130270;

    public static int ColorPrimary_616161 = 0x7f130271;

    public static int ColorPrimary_6200EA = 0x7f130272;

    public static int ColorPrimary_64B5F6 = 0x7f130273;

    public static int ColorPrimary_64DD17 = 0x7f130274;

    public static int ColorPrimary_64FFDA = 0x7f130275;

    public static int ColorPrimary_651FFF = 0x7f130276;

    public static int ColorPrimary_66BB6A = 0x7f130277;

    public static int ColorPrimary_673AB7 = 0x7f130278;

    public static int ColorPrimary_689F38 = 0x7f130279;

    public static int ColorPrimary_69F0AE = 0x7f13027a;

    public static int ColorPrimary_6A1B9A = 0x7f13027b;

    public static int ColorPrimary_6D4C41 = 0x7f13027c;

    public static int ColorPrimary_757575 = 0x7f13027d;

    public static int ColorPrimary_76FF03 = 0x7f13027e;

    public static int ColorPrimary_78909C = 0x7f13027f;

    public static int ColorPrimary_795548 = 0x7f130280;

    public static int ColorPrimary_7986CB = 0x7f130281;

    public static int ColorPrimary_7B1FA2 = 0x7f130282;

    public static int ColorPrimary_7C4DFF = 0x7f130283;

    public static int ColorPrimary_7CB342 = 0x7f130284;

    public static int ColorPrimary_7E57C2 = 0x7f130285;

    public static int ColorPrimary_80CBC4 = 0x7f130286;

    public static int ColorPrimary_80D8FF = 0x7f130287;

    public static int ColorPrimary_80DEEA = 0x7f130288;

    public static int ColorPrimary_81C784 = 0x7f130289;

    public static int ColorPrimary_81D4FA = 0x7f13028a;

    public static int ColorPrimary_827717 = 0x7f13028b;

    public static int ColorPrimary_82B1FF = 0x7f13028c;

    public static int ColorPrimary_84FFFF = 0x7f13028d;

    public static int ColorPrimary_880E4F = 0x7f13028e;

    public static int ColorPrimary_8BC34A = 0x7f13028f;

    public static int ColorPrimary_8C9EFF = 0x7f130290;

    public static int ColorPrimary_8D6E63 = 0x7f130291;

    public static int ColorPrimary_8E24AA = 0x7f130292;

    public static int ColorPrimary_90A4AE = 0x7f130293;

    public static int ColorPrimary_90CAF9 = 0x7f130294;

    public static int ColorPrimary_9575CD = 0x7f130295;

    public static int ColorPrimary_9C27B0 = 0x7f130296;

    public static int ColorPrimary_9CCC65 = 0x7f130297;

    public static int ColorPrimary_9E9D24 = 0x7f130298;

    public static int ColorPrimary_9E9E9E = 0x7f130299;

    public static int ColorPrimary_9FA8DA = 0x7f13029a;

    public static int ColorPrimary_A1887F = 0x7f13029b;

    public static int ColorPrimary_A5D6A7 = 0x7f13029c;

    public static int ColorPrimary_A7FFEB = 0x7f13029d;

    public static int ColorPrimary_AA00FF = 0x7f13029e;

    public static int ColorPrimary_AB47BC = 0x7f13029f;

    public static int ColorPrimary_AD1457 = 0x7f1302a0;

    public static int ColorPrimary_AED581 = 0x7f1302a1;

    public static int ColorPrimary_AEEA00 = 0x7f1302a2;

    public static int ColorPrimary_AFB42B = 0x7f1302a3;

    public static int ColorPrimary_B0BEC5 = 0x7f1302a4;

    public static int ColorPrimary_B2DFDB = 0x7f1302a5;

    public static int ColorPrimary_B2EBF2 = 0x7f1302a6;

    public static int ColorPrimary_B2FF59 = 0x7f1302a7;

    public static int ColorPrimary_B388FF = 0x7f1302a8;

    public static int ColorPrimary_B39DDB = 0x7f1302a9;
		public static int ColorPrimary_B3E5FC=2131952298;
		public static int ColorPrimary_B71C1C=2131952299;
		public static int ColorPrimary_B9F6CA=2131952300;
		public static int ColorPrimary_BA68C8=2131952301;
		public static int ColorPrimary_BBDEFB=2131952302;
		public static int ColorPrimary_BCAAA4=2131952303;
		public static int ColorPrimary_BDBDBD=2131952304;
		public static int ColorPrimary_BF360C=2131952305;
		public static int ColorPrimary_C0CA33=2131952306;
		public static int ColorPrimary_C2185B=2131952307;
		public static int ColorPrimary_C51162=2131952308;
		public static int ColorPrimary_C5CAE9=2131952309;
		public static int ColorPrimary_C5E1A5=2131952310;
		public static int ColorPrimary_C62828=2131952311;
		public static int ColorPrimary_C6FF00=2131952312;
		public static int ColorPrimary_C8E6C9=2131952313;
		public static int ColorPrimary_CCFF90=2131952314;
		public static int ColorPrimary_CDDC39=2131952315;
		public static int ColorPrimary_CE93D8=2131952316;
		public static int ColorPrimary_CFD8DC=2131952317;
		public static int ColorPrimary_D1C4E9=2131952318;
		public static int ColorPrimary_D32F2F=2131952319;
		public static int ColorPrimary_D4E157=2131952320;
		public static int ColorPrimary_D50000=2131952321;
		public static int ColorPrimary_D500F9=2131952322;
		public static int ColorPrimary_D7CCC8=2131952323;
		public static int ColorPrimary_D81B60=2131952324;
		public static int ColorPrimary_D84315=2131952325;
		public static int ColorPrimary_DCE775=2131952326;
		public static int ColorPrimary_DCEDC8=2131952327;
		public static int ColorPrimary_DD2C00=2131952328;
		public static int ColorPrimary_E040FB=2131952329;
		public static int ColorPrimary_E0E0E0=2131952330;
		public static int ColorPrimary_E0F2F1=2131952331;
		public static int ColorPrimary_E0F7FA=2131952332;
		public static int ColorPrimary_E1BEE7=2131952333;
		public static int ColorPrimary_E1F5FE=2131952334;
		public static int ColorPrimary_E3F2FD=2131952335;
		public static int ColorPrimary_E53935=2131952336;
		public static int ColorPrimary_E57373=2131952337;
		public static int ColorPrimary_E64A19=2131952338;
		public static int ColorPrimary_E65100=2131952339;
		public static int ColorPrimary_E6EE9C=2131952340;
		public static int ColorPrimary_E8EAF6=2131952341;
		public static int ColorPrimary_E8F5E9=2131952342;
		public static int ColorPrimary_E91E63=2131952343;
		public static int ColorPrimary_EA80FC=2131952344;
		public static int ColorPrimary_EC407A=2131952345;
		public static int ColorPrimary_ECEFF1=2131952346;
		public static int ColorPrimary_EDE7F6=2131952347;
		public static int ColorPrimary_EEEEEE=2131952348;
		public static int ColorPrimary_EEFF41=2131952349;
		public static int ColorPrimary_EF5350=2131952350;
		public static int ColorPrimary_EF6C00=2131952351;
		public static int ColorPrimary_EF9A9A=2131952352;
		public static int ColorPrimary_EFEBE9=2131952353;
		public static int ColorPrimary_F06292=2131952354;
		public static int ColorPrimary_F0F4C3=2131952355;
		public static int ColorPrimary_F1F8E9=2131952356;
		public static int ColorPrimary_F3E5F5=2131952357;
		public static int ColorPrimary_F44336=2131952358;
		public static int ColorPrimary_F4511E=2131952359;
		public static int ColorPrimary_F48FB1=2131952360;
		public static int ColorPrimary_F4FF81=2131952361;
		public static int ColorPrimary_F50057=2131952362;
		public static int ColorPrimary_F57C00=2131952363;
		public static int ColorPrimary_F57F17=2131952364;
		public static int ColorPrimary_F5F5F5=2131952365;
		public static int ColorPrimary_F8BBD0=2131952366;
		public static int ColorPrimary_F9A825=2131952367;
		public static int ColorPrimary_F9FBE7=2131952368;
		public static int ColorPrimary_FAFAFA=2131952369;
		public static int ColorPrimary_FB8C00=2131952370;
		public static int ColorPrimary_FBC02D=2131952371;
		public static int ColorPrimary_FBE9E7=2131952372;
		public static int ColorPrimary_FCE4EC=2131952373;
		public static int ColorPrimary_FDD835=2131952374;
		public static int ColorPrimary_FF1744=2131952375;
		public static int ColorPrimary_FF3D00=2131952376;
		public static int ColorPrimary_FF4081=2131952377;
		public static int ColorPrimary_FF5252=2131952378;
		public static int ColorPrimary_FF5722=2131952379;
		public static int ColorPrimary_FF6D00=2131952380;
		public static int ColorPrimary_FF6E40=2131952381;
		public static int ColorPrimary_FF6F00=2131952382;
		public static int ColorPrimary_FF7043=2131952383;
		public static int ColorPrimary_FF80AB=2131952384;
		public static int ColorPrimary_FF8A65=2131952385;
		public static int ColorPrimary_FF8A80=2131952386;
		public static int ColorPrimary_FF8F00=2131952387;
		public static int ColorPrimary_FF9100=2131952388;
		public static int ColorPrimary_FF9800=2131952389;
		public static int ColorPrimary_FF9E80=2131952390;
		public static int ColorPrimary_FFA000=2131952391;
		public static int ColorPrimary_FFA726=2131952392;
		public static int ColorPrimary_FFAB00=2131952393;
		public static int ColorPrimary_FFAB40=2131952394;
		public static int ColorPrimary_FFAB91=2131952395;
		public static int ColorPrimary_FFB300=2131952396;
		public static int ColorPrimary_FFB74D=2131952397;
		public static int ColorPrimary_FFC107=2131952398;
		public static int ColorPrimary_FFC400=2131952399;
		public static int ColorPrimary_FFCA28=2131952400;
		public static int ColorPrimary_FFCC80=2131952401;
		public static int ColorPrimary_FFCCBC=2131952402;
		public static int ColorPrimary_FFCDD2=2131952403;
		public static int ColorPrimary_FFD180=2131952404;
		public static int ColorPrimary_FFD54F=2131952405;
		public static int ColorPrimary_FFD600=2131952406;
		public static int ColorPrimary_FFD740=2131952407;
		public static int ColorPrimary_FFE082=2131952408;
		public static int ColorPrimary_FFE0B2=2131952409;
		public static int ColorPrimary_FFE57F=2131952410;
		public static int ColorPrimary_FFEA00=2131952411;
		public static int ColorPrimary_FFEB3B=2131952412;
		public static int ColorPrimary_FFEBEE=2131952413;
		public static int ColorPrimary_FFECB3=2131952414;
		public static int ColorPrimary_FFEE58=2131952415;
		public static int ColorPrimary_FFF176=2131952416;
		public static int ColorPrimary_FFF3E0=2131952417;
		public static int ColorPrimary_FFF59D=2131952418;
		public static int ColorPrimary_FFF8E1=2131952419;
		public static int ColorPrimary_FFF9C4=2131952420;
		public static int ColorPrimary_FFFDE7=2131952421;
		public static int ColorPrimary_FFFF00=2131952422;
		public static int ColorPrimary_FFFF8D=2131952423;

		public static int Style_Material_Blue=2131952627;
		public static int Style_Material_Green=2131952629;
		public static int Style_Material_Red=2131952633;
		public static int Style_Material_Yellow=2131952635;
		public static int Style_Material_Pink=2131952631;
		public static int Style_Material_Purple=2131952632;
		public static int Style_Material_Grey=2131952630;
		public static int Style_Material_Commons=2131952628;
		public static int Style_Material_White=2131952634;
		public static int Style_Light=2131952626;
		public static int ToolbarStyle_Light=2131953023;
		public static int ToolbarStyle_Dark=2131953022;
		public static int Md_Light=2131952505;
		public static int Md_Dark=2131952504;
		public static int DarkTheme_Icons=2131952440;
		public static int LightTheme_Icons=2131952480;
		public static int Dark_Blue_Theme=2131952439;
		public static int Light_Blue_Theme=2131952479;

		public static int Commons_Base_Black=2131952424;
		public static int Commons_Base_Light=2131952425;
		public static int Config=2131952428;
		public static int Style_Black=2131952623;
		public static int Style_4_x_Light=2131952637;

		public static int UnderlaySystemBar=2131953024;

		public static int WidgetOverflowTheme=2131953409;

		public static int LabelStyle=2131952477;

		public static int MinusButton=2131952512;
		public static int MinusButtonLight=2131952513;

		public static int PlusButton=2131952542;

		public static int RecipientEditTextView=2131952545;

		public static int TextAppearance_Holo_Light_DialogWindowTitle=2131952719;
		public static int TextAppearance_Holo_Light_Inverse=2131952720;
		public static int TextAppearance_Holo_Dark_DialogWindowTitle=2131952713;
		public static int TextAppearance_Holo_Dark_Inverse=2131952714;
		public static int TextAppearance_Inverse=2131952722;
		public static int TextAppearance_Holo=2131952711;
		public static int TextAppearance_Holo_Inverse=2131952716;
		public static int TextAppearance_Large=2131952723;
		public static int TextAppearance_Holo_Dark=2131952712;
		public static int TextAppearance_Holo_DialogWindowTitle=2131952715;
		public static int TextAppearance_Holo_Light=2131952718;
		public static int TextAppearance_DialogWindowTitle=2131952710;
		public static int TextAppearance_Holo_Large=2131952717;

		public static int ThemeCustomization=2131952897;
		public static int Theme_navigationDrawerToggleIconColor_textColorPrimaryWhite=2131953014;
		public static int Theme_navigationDrawerToggleIconColor_textColorPrimaryBlack=2131953013;
		public static int Theme_actionBarTitleColor_textColorPrimaryWhite=2131953010;
		public static int Theme_actionBarTitleColor_textColorPrimaryBlack=2131953009;
		public static int Theme_actionOverflowButtonStyle=2131953011;
		public static int Theme_drawerArrowStyle=2131953012;
		public static int Theme_overflowButtonImageTint_red=2131953015;
		public static int Theme_overflowButtonImageTint_textColorPrimaryWhite=2131953017;
		public static int Theme_overflowButtonImageTint_textColorPrimaryBlack=2131953016;
		public static int Theme_textColorPrimaryWhite_white=2131953019;
		public static int Theme_textColorPrimaryBlack_black=2131953018;
		public static int Theme_toolbarNavigationButtonStyle=2131953020;
		
		public static int Widget_ProgressBar_Dark=2131953401;

		public static int composeDivider=2131953421;

		public static int from_address_spinner=2131953434;

		public static int iCalActionBar=2131953435;

		public static int iCalActionBarDivide=2131953436;

		public static int iCalBaseEditText=2131953437;

		public static int iCalTextViewWarning=2131953450;

		public static int iCalEditWhat=2131953444;

		public static int iCalEditWhere=2131953445;

		public static int iCalEditDescription=2131953443;

		public static int line=2131953451;

		public static int iCalContextualNewEvent=2131953440;

		public static int iCalContextualBase=2131953439;

		public static int iCalContextualTextView=2131953441;

		public static int iCalBaseTextView=2131953438;

		public static int iCalDatePicker=2131953442;

		public static int iCalOrganizerView=2131953447;

		public static int iCalOrganizerEdit=2131953446;

		public static int iCalTextView=2131953449;

		public static int iCalTextPhoneView=2131953448;

		public static int unread_text=2131953453;

		public static int read_text=2131953452;

		public static int fd_checkbox_light=2131953427;
		public static int fd_autoCompleteTextView_light=2131953423;
		public static int fd_editText_dark=2131953428;
		public static int fd_button_light=2131953425;
		public static int fd_spinner_light=2131953433;
		public static int fd_radio_light=2131953431;
		public static int fd_spinner_dark=2131953432;
		public static int fd_autoCompleteTextView_dark=2131953422;
		public static int fd_button_dark=2131953424;
		public static int fd_checkbox_dark=2131953426;
		public static int fd_radio_dark=2131953430;
		public static int fd_editText_light=2131953429;

		public static int appiraterButton=2131953418;

		public static int DialogWindowTitle=2131952443;

		public static int accountManualSetupH1=2131953412;
		public static int accountManualSetupH2=2131953415;
		public static int accountManualSetupH1_Light=2131953414;
		public static int accountManualSetupH2_Light=2131953417;
		public static int accountManualSetupH1_Black=2131953413;
		public static int accountManualSetupH2_Black=2131953416;

		public static int DialogWindowTitle_Holo_Dark=2131952445;

		public static int DialogWindowTitle_Holo_Light=2131952446;

		public static int DialogWindowTitle_Holo=2131952444;

		public static int MessagesListHeader_Light=2131952509;
		public static int MessagesListHeader_Black=2131952508;
		public static int MessagesListText_Light=2131952511;
		public static int MessagesListText_Black=2131952510;

		public static int MyListView=2131952523;

		public static int PullToRefreshHeader_TitleTextAppearance=2131952544;
		public static int PullToRefreshHeader_Style=2131952543;

		public static int TextColorPrimary_PrimaryTextDark=2131952782;
		public static int TextColorPrimary_PrimaryTextLight=2131952783;

		public static int TextAppearance=2131952640;

		public static int WidgetBackground=2131953406;

		public static int WidgetListActionbarIcon=2131953407;

		public static int WidgetListWarnMsg=2131953408;
		public static int Style_4_x_Black=2131952636;

		public static int MdEditorToolbarButtonStyle=2131952506;
		public static int MdToolbarStyle=2131952507;
		
		public static int ListIsEmpty=2131952483;
		
		public static int Theme_Transparent=2131952896;
		public static int Theme_Starting=2131952895;
		
		public static int LightTheme_actionButtonStyle=2131952482;
		public static int DarkTheme_actionButtonStyle=2131952442;
		
		public static int HasActionBar=2131952476;
		
		public static int LightTheme_actionBarStyle=2131952481;
		public static int DarkTheme_actionBarStyle=2131952441;
		
		public static int Empty=2131952447;
		
		public static int My_Widget_AppCompat_ActionButton=2131952516;
		public static int My_Widget_AppCompat_Light_ActionButton=2131952520;
		public static int My_Widget_AppCompat_ActionButton_Overflow=2131952517;
		public static int MyTheme_Black=2131952524;
		public static int MyTheme_Light=2131952525;
		public static int My_Widget_AppCompat_Light_ActionBar_Solid=2131952519;
		public static int My_Widget_AppCompat_ActionBar_Solid=2131952515;

		public static int WindowActionModeOverlay=2131953410;
		public static int WindowActionModeOverlayOff=2131953411;

		public static int Commons_LabelTextStyle=2131952427;
		public static int My_TextAppearance_AppCompat_Widget_ActionBar_Title=2131952514;
		
		public static int NoActionBar=2131952526;

		public static int My_Widget_AppCompat_DrawerArrowToggle=2131952518;

		public static int Theme_MD_PopupOverlay=2131952819;

		public static int My_Widget_AppCompat_Toolbar_Button_Navigation=2131952521;

		public static int Theme_MD_NoActionBar=2131952818;

		public static int Theme_MD_AppBarOverlay=2131952817;

		public static int MyDropDownItem=2131952522;

		public static int LabelTextStyle=2131952478;

        private style() {
        }
    }

    public static final class styleable {
		public static int[] Config={ 2130969282 };
		public static int Config_isLargeScreen=0;
		public static int[] Icons={ 2130968642, 2130968644, 2130968645, 2130968646, 2130968795, 2130968797, 2130968836, 2130968846
				, 2130968847, 2130968938, 2130969008, 2130969025, 2130969040, 2130969049, 2130969098, 2130969131, 2130969132, 2130969136
				, 2130969197, 2130969208, 2130969218, 2130969228, 2130969229, 2130969230, 2130969231, 2130969232, 2130969233
				, 2130969234, 2130969235, 2130969236, 2130969237, 2130969238, 2130969239, 2130969240, 2130969241, 2130969242
				, 2130969243, 2130969244, 2130969245, 2130969246, 2130969247, 2130969248, 2130969249, 2130969250, 2130969269
				, 2130969277, 2130969323, 2130969425, 2130969434, 2130969435, 2130969555, 2130969557, 2130969571, 2130969575
				, 2130969584, 2130969588, 2130969638, 2130969668, 2130969670, 2130969675, 2130969677, 2130969693, 2130969702
				, 2130969709, 2130969710, 2130969745, 2130969746, 2130969751, 2130969763, 2130969811
				, 2130970008 };
		public static int Icons_add=0;
		public static int Icons_add_account=1;
		public static int Icons_add_bookmark=2;
		public static int Icons_add_folder=3;
		public static int Icons_checkbox=4;
		public static int Icons_checkbox_placement=5;
		public static int Icons_choose_folder=6;
		public static int Icons_clear_flag=7;
		public static int Icons_clear_formatting=8;
		public static int Icons_compose=9;
		public static int Icons_delete=10;
		public static int Icons_down=11;
		public static int Icons_drawer=12;
		public static int Icons_edit=13;
		public static int Icons_expander_group=14;
		public static int Icons_filter=15;
		public static int Icons_filter_applied=16;
		public static int Icons_flag=17;
		public static int Icons_fullscreen=18;
		public static int Icons_help=19;
		public static int Icons_highlight_rows=20;
		public static int Icons_ic_action_sanebox=21;
		public static int Icons_ic_password_hide=22;
		public static int Icons_ic_password_show=23;
		public static int Icons_ic_schedule_edit=24;
		public static int Icons_ic_settings_about=25;
		public static int Icons_ic_settings_advanced=26;
		public static int Icons_ic_settings_antispam=27;
		public static int Icons_ic_settings_backup=28;
		public static int Icons_ic_settings_compose=29;
		public static int Icons_ic_settings_copyright=30;
		public static int Icons_ic_settings_database=31;
		public static int Icons_ic_settings_encryption=32;
		public static int Icons_ic_settings_folders=33;
		public static int Icons_ic_settings_general=34;
		public static int Icons_ic_settings_global=35;
		public static int Icons_ic_settings_group=36;
		public static int Icons_ic_settings_licensing=37;
		public static int Icons_ic_settings_messagelist=38;
		public static int Icons_ic_settings_messagescreen=39;
		public static int Icons_ic_settings_notifications=40;
		public static int Icons_ic_settings_port=41;
		public static int Icons_ic_settings_preload=42;
		public static int Icons_ic_settings_transparent=43;
		public static int Icons_importance=44;
		public static int Icons_info=45;
		public static int Icons_language=46;
		public static int Icons_lock=47;
		public static int Icons_mark_as_read=48;
		public static int Icons_mark_as_unread=49;
		public static int Icons_move=50;
		public static int Icons_move_between_accounts=51;
		public static int Icons_next=52;
		public static int Icons_offline_folder=53;
		public static int Icons_overflow=54;
		public static int Icons_overflow_small=55;
		public static int Icons_print=56;
		public static int Icons_recover=57;
		public static int Icons_refresh=58;
		public static int Icons_remove=59;
		public static int Icons_reply=60;
		public static int Icons_search=61;
		public static int Icons_select_all=62;
		public static int Icons_send=63;
		public static int Icons_set_flag=64;
		public static int Icons_small_paper_clip=65;
		public static int Icons_small_schedule=66;
		public static int Icons_spam=67;
		public static int Icons_spell=68;
		public static int Icons_subscribed_folder=69;
		public static int Icons_up=70;
		public static int[] RecipientEditTextView={ 2130968809, 2130968810, 2130968812, 2130968814, 2130968816, 2130968818, 2130968826
				, 2130969280 };
		public static int RecipientEditTextView_chipAlternatesLayout=0;
		public static int RecipientEditTextView_chipBackground=1;
		public static int RecipientEditTextView_chipBackgroundPressed=2;
		public static int RecipientEditTextView_chipDelete=3;
		public static int RecipientEditTextView_chipFontSize=4;
		public static int RecipientEditTextView_chipHeight=5;
		public static int RecipientEditTextView_chipPadding=6;
		public static int RecipientEditTextView_invalidChipBackground=7;

        private styleable() {
        }
    }

    public static final class xml {
		public static int providers=2132082691;
		public static int searchable=2132082692;
		public static int widget_icon_counter=2132082693;
		public static int widget_provider_list=2132082694;

        private xml() {
        }
    }
}
