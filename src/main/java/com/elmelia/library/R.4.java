package com.elmelia.library;

public final class R {

    public static final class style {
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

		private style() {}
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

		private styleable() {}
	};

    public static final class xml {
		public static int providers=2132082691;
		public static int searchable=2132082692;
		public static int widget_icon_counter=2132082693;
		public static int widget_provider_list=2132082694;

		private xml() {}
	}
}
