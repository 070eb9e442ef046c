package com.torbevan.backaudiocontrol;

/**
 * 自动生成的资源文件，不需要修改此类
 */
public final class R {
	public static final class attr {
		public static final int centerImage = 0x7f010011;
		/** 孩子的高度 */
		public static final int childHeight = 0x7f01000e;
		/** 孩子的宽度 */
		public static final int childWidth = 0x7f01000d;
		/** GIF延迟时间 */
		public static final int delay = 0x7f010001;
		public static final int labelerClass = 0x7f01000b;
		public static final int labelerFormat = 0x7f01000c;
		public static final int nromalDot = 0x7f01000f;
		public static final int selectedDot = 0x7f010010;
		/**
		 * A type selection group title title's backgound and childs's
		 * backaground
		 */
		public static final int groupTitleBackgound = 0x7f010006;
		public static final int groupChildsBackgound = 0x7f010005;
		public static final int supportDynamicLoad = 0x7f01000a;
		/** 是否显示搜索 */
		public static final int showSearch = 0x7f010007;
		/** 是否显示返回 */
		public static final int showReturn = 0x7f010008;
		/** 显示标题 */
		public static final int title = 0x7f010009;
		public static final int stop = 0x7f010002;
		public static final int src = 0x7f010000;
		public static final int groupTitleSize = 0x7f010003;
		public static final int groupTitleColor = 0x7f010004;
	}

	public static final class array {
		public static final int musicLife = 0x7f080000;
		public static final int zoneCaneSelectNames = 0x7f080001;
	}

	public static final class dimen {
		public static final int activity_horizontal_margin = 0x7f060000;
		public static final int activity_vertical_margin = 0x7f060001;
		public static final int commTextSize = 0x7f060005;
		public static final int itemPlayListPadingLeft = 0x7f060007;
		public static final int itemPlayListPadingright = 0x7f060009;
		public static final int itemTextPadingLeft = 0x7f060006;
		public static final int itemTextPadingright = 0x7f060008;
		public static final int jumpTextSize = 0x7f060003;
		public static final int tabTextSize = 0x7f060002;
		public static final int titleTextSize = 0x7f060004;
	}

	public static final class id {
		public static final int RingLayout = 0x7f0b001d;
		public static final int aboutRbtn = 0x7f0b004e;
		public static final int action_settings = 0x7f0b00a7;
		public static final int addTimerBtn = 0x7f0b0025;
		public static final int astro_wheel_image = 0x7f0b0045;
		public static final int backBtn = 0x7f0b0010;
		public static final int btnSearch = 0x7f0b007d;
		public static final int canceBtn = 0x7f0b0004;
		public static final int comm_head_layout = 0x7f0b0076;
		public static final int common_header_title = 0x7f0b0078;
		public static final int controlBtn = 0x7f0b0041;
		public static final int controlTview = 0x7f0b0043;
		public static final int currentHostTime = 0x7f0b009d;
		public static final int dateLayout = 0x7f0b0019;
		public static final int delBtn = 0x7f0b0044;
		public static final int describeTview = 0x7f0b0064;
		public static final int editLayout = 0x7f0b0012;
		public static final int editTimerBtn = 0x7f0b0026;
		public static final int etSearch = 0x7f0b007f;
		public static final int followBtn = 0x7f0b0000;
		public static final int headLayout = 0x7f0b000f;
		public static final int headerTitle = 0x7f0b0047;
		public static final int hostList = 0x7f0b0033;
		public static final int hostName = 0x7f0b0030;
		public static final int hostNameFlag = 0x7f0b0083;
		public static final int hostNameImageFlag = 0x7f0b0084;
		public static final int hostTimeImageFlag = 0x7f0b008a;
		public static final int host_all_channel_ctrl = 0x7f0b0029;
		public static final int host_all_channel_ctrl_close = 0x7f0b002b;
		public static final int host_all_channel_ctrl_open = 0x7f0b002a;
		public static final int host_all_sound_src = 0x7f0b002d;
		public static final int host_channel_num_view = 0x7f0b0087;
		public static final int host_get_time = 0x7f0b0089;
		public static final int host_ip_textview = 0x7f0b0081;
		public static final int host_machine_all_channel_select = 0x7f0b002c;
		public static final int host_musiczone_nameupdate = 0x7f0b0088;
		public static final int host_name_layout = 0x7f0b0082;
		public static final int host_name_textview = 0x7f0b0085;
		public static final int host_time = 0x7f0b009c;
		public static final int host_time_set = 0x7f0b008b;
		public static final int host_time_set_poweroff = 0x7f0b005e;
		public static final int host_time_set_poweron = 0x7f0b005c;
		public static final int host_type_textview = 0x7f0b0086;
		public static final int howUseBtn = 0x7f0b0007;
		public static final int imageGallery = 0x7f0b0005;
		public static final int imageItem = 0x7f0b003e;
		public static final int input_host_name = 0x7f0b009a;
		public static final int itemText = 0x7f0b0036;
		public static final int ivDeleteText = 0x7f0b0080;
		public static final int leftBtn = 0x7f0b0046;
		public static final int left_btn = 0x7f0b0077;
		public static final int listLayout = 0x7f0b0023;
		public static final int loopRbtn = 0x7f0b0018;
		public static final int machineControlRbtn = 0x7f0b004b;
		public static final int market_entry_navigation = 0x7f0b0049;
		public static final int messageTview = 0x7f0b0002;
		public static final int modifyTimeBtn = 0x7f0b009e;
		public static final int musicAndLifeRbtn = 0x7f0b004d;
		public static final int musicName = 0x7f0b003a;
		public static final int musicType = 0x7f0b0040;
		public static final int musicZoneControl = 0x7f0b003b;
		public static final int musicZoneList = 0x7f0b0061;
		public static final int musicZoneName = 0x7f0b0039;
		public static final int musicZoneRbtn = 0x7f0b004a;
		public static final int musicZoneType = 0x7f0b0038;
		public static final int music_article_layout = 0x7f0b004f;
		public static final int music_life_type = 0x7f0b0035;
		public static final int music_zone_set_boottime = 0x7f0b005a;
		public static final int music_zone_set_boottime_layout = 0x7f0b005b;
		public static final int music_zone_set_poweroff_layout = 0x7f0b005d;
		public static final int music_zone_set_sound = 0x7f0b0053;
		public static final int music_zone_sound_effect = 0x7f0b0059;
		public static final int nameEdit = 0x7f0b0015;
		public static final int nameFlag = 0x7f0b0014;
		public static final int nameLayout = 0x7f0b0013;
		public static final int nextCueBtn = 0x7f0b0006;
		public static final int noCueBtn = 0x7f0b0008;
		public static final int noResDes = 0x7f0b0062;
		public static final int noTimerInfo = 0x7f0b0028;
		public static final int onOffTview = 0x7f0b0063;
		public static final int pager = 0x7f0b0009;
		public static final int partyControl = 0x7f0b003f;
		public static final int partyImg = 0x7f0b0070;
		public static final int playBgLayout = 0x7f0b0066;
		public static final int play_finished_time = 0x7f0b006b;
		public static final int play_head = 0x7f0b0065;
		public static final int play_loop = 0x7f0b006e;
		public static final int play_next = 0x7f0b0074;
		public static final int play_playing = 0x7f0b0073;
		public static final int play_playing_time = 0x7f0b0069;
		public static final int play_playing_time1 = 0x7f0b0090;
		public static final int play_prev = 0x7f0b0072;
		public static final int play_progress = 0x7f0b006a;
		public static final int play_seek_bar_bass = 0x7f0b0056;
		public static final int play_seek_bar_highs = 0x7f0b0057;
		public static final int play_seek_bar_volume = 0x7f0b0055;
		public static final int play_set = 0x7f0b006f;
		public static final int play_song_name1 = 0x7f0b0068;
		public static final int play_sound_source = 0x7f0b0071;
		public static final int play_top = 0x7f0b0067;
		public static final int play_volume = 0x7f0b0075;
		public static final int radio0 = 0x7f0b000b;
		public static final int radio1 = 0x7f0b000c;
		public static final int radio2 = 0x7f0b000d;
		public static final int radioGroup1 = 0x7f0b000a;
		public static final int rightBtn = 0x7f0b0048;
		public static final int right_btn = 0x7f0b0079;
		public static final int ringTview = 0x7f0b001e;
		public static final int rlSearchFrameDelete = 0x7f0b007e;
		public static final int samplingRate = 0x7f0b006c;
		public static final int searchBookBtn = 0x7f0b007c;
		public static final int searchLayout = 0x7f0b007a;
		public static final int searchNetMusicBtn = 0x7f0b007b;
		public static final int search_btn = 0x7f0b0034;
		public static final int search_host_text = 0x7f0b0032;
		public static final int settingInfo = 0x7f0b0024;
		public static final int settingRbtn = 0x7f0b004c;
		public static final int setting_head = 0x7f0b0052;
		public static final int setting_layout = 0x7f0b0054;
		public static final int showList = 0x7f0b000e;
		public static final int singleDateInfo = 0x7f0b001a;
		public static final int singleRbtn = 0x7f0b0017;
		public static final int sound_effect_layout = 0x7f0b0058;
		public static final int sound_src = 0x7f0b002e;
		public static final int sound_src_aux = 0x7f0b0099;
		public static final int sound_src_cd = 0x7f0b008c;
		public static final int sound_src_fm = 0x7f0b008e;
		public static final int sound_src_fm2 = 0x7f0b0094;
		public static final int sound_src_img = 0x7f0b002f;
		public static final int sound_src_iphone = 0x7f0b0097;
		public static final int sound_src_layout1 = 0x7f0b003c;
		public static final int sound_src_layout2 = 0x7f0b008d;
		public static final int sound_src_layout3 = 0x7f0b008f;
		public static final int sound_src_layout4 = 0x7f0b0098;
		public static final int sound_src_layout_fm2 = 0x7f0b0092;
		public static final int sound_src_mp3 = 0x7f0b0091;
		public static final int source_iphone_select = 0x7f0b0096;
		public static final int source_iphone_select_layout = 0x7f0b0095;
		public static final int sourd_src_text_fm2 = 0x7f0b0093;
		public static final int streamRate = 0x7f0b006d;
		public static final int submitBtn = 0x7f0b0003;
		public static final int syncTimeBtn = 0x7f0b009f;
		public static final int textItem = 0x7f0b003d;
		public static final int thirdTimerTview = 0x7f0b0060;
		public static final int thirdTimerlayout = 0x7f0b005f;
		public static final int timeInfo = 0x7f0b001f;
		public static final int timerList = 0x7f0b0027;
		public static final int timerName = 0x7f0b0042;
		public static final int titleInfo = 0x7f0b0011;
		public static final int titleTview = 0x7f0b0001;
		public static final int typeName = 0x7f0b0031;
		public static final int typeSelectLayout = 0x7f0b0016;
		public static final int update_host_name_edit = 0x7f0b009b;
		public static final int update_host_time_layout = 0x7f0b0020;
		public static final int update_host_time_left = 0x7f0b0021;
		public static final int update_host_time_right = 0x7f0b0022;
		public static final int update_music_zone_edit = 0x7f0b00a0;
		public static final int update_music_zone_icon = 0x7f0b00a1;
		public static final int update_music_zone_left = 0x7f0b00a3;
		public static final int update_music_zone_right = 0x7f0b00a4;
		public static final int viewPager = 0x7f0b0051;
		public static final int viewpager = 0x7f0b0050;
		public static final int volumeInfoTview = 0x7f0b00a5;
		public static final int webView = 0x7f0b0037;
		public static final int weekInfo = 0x7f0b001c;
		public static final int weekInfoLayout = 0x7f0b001b;
		public static final int welcomeImg = 0x7f0b00a6;
		public static final int wheelLayout = 0x7f0b00a2;
	}

	public static final class drawable {
		public static final int about = 0x7f020000;
		public static final int about_checked = 0x7f020001;
		public static final int about_content = 0x7f020002;
		public static final int back_audio_bg = 0x7f020003;
		public static final int backaudio_welcome = 0x7f020004;
		public static final int balcony = 0x7f020005;
		public static final int bathroom = 0x7f020006;
		public static final int bg_button = 0x7f020007;
		public static final int bg_button_checked = 0x7f020008;
		public static final int bg_corner_dialog = 0x7f020009;
		public static final int bg_corner_list = 0x7f02000a;
		public static final int bg_menu_bottom = 0x7f02000b;
		public static final int bg_search_layout = 0x7f02000c;
		public static final int bg_wane = 0x7f02000d;
		public static final int bg_wane_selected = 0x7f02000e;
		public static final int boottime_bg_wheel = 0x7f02000f;
		public static final int boottime_bottom = 0x7f020010;
		public static final int boottime_bottom_selected = 0x7f020011;
		public static final int boottime_bottom_selector = 0x7f020012;
		public static final int boottime_middle = 0x7f020013;
		public static final int boottime_middle_selected = 0x7f020014;
		public static final int boottime_middle_selector = 0x7f020015;
		public static final int boottime_three = 0x7f020016;
		public static final int boottime_three_selected = 0x7f020017;
		public static final int boottime_three_selector = 0x7f020018;
		public static final int boottime_top = 0x7f020019;
		public static final int boottime_top_selected = 0x7f02001a;
		public static final int boottime_top_selector = 0x7f02001b;
		public static final int bt_comm_selector = 0x7f02001c;
		public static final int bt_had_corner_selector = 0x7f02001d;
		public static final int bt_header_left_selector = 0x7f02001e;
		public static final int bt_header_right_selector = 0x7f02001f;
		public static final int bt_menu_about_selector = 0x7f020020;
		public static final int bt_menu_host_machine_all_control_selector = 0x7f020021;
		public static final int bt_menu_music_life_selector = 0x7f020022;
		public static final int bt_menu_music_zone_selector = 0x7f020023;
		public static final int bt_menu_setting_selector = 0x7f020024;
		public static final int bt_music_zone_switch_selector = 0x7f020025;
		public static final int bt_party_selector = 0x7f020026;
		public static final int bt_search_host_selector = 0x7f020027;
		public static final int cardroom = 0x7f020028;
		public static final int channel = 0x7f020029;
		public static final int channel_icon_selector = 0x7f02002a;
		public static final int channel_selected = 0x7f02002b;
		public static final int childrenroom = 0x7f02002c;
		public static final int cloakroom = 0x7f02002d;
		public static final int close = 0x7f02002e;
		public static final int delete = 0x7f02002f;
		public static final int favorite_icon = 0x7f020030;
		public static final int garden = 0x7f020031;
		public static final int guide_first = 0x7f020032;
		public static final int guide_second = 0x7f020033;
		public static final int guide_third = 0x7f020034;
		public static final int hallway = 0x7f020035;
		public static final int head_left_btn = 0x7f020036;
		public static final int head_left_btn_click = 0x7f020037;
		public static final int head_right_btn = 0x7f020038;
		public static final int head_right_btn_click = 0x7f020039;
		public static final int host_icon = 0x7f02003a;
		public static final int host_machine_all_control = 0x7f02003b;
		public static final int host_machine_all_control_checked = 0x7f02003c;
		public static final int host_music_src_selector = 0x7f02003d;
		public static final int host_time_bg = 0x7f02003e;
		public static final int hostctrl_musicsrc = 0x7f02003f;
		public static final int hostctrl_musicsrc_selected = 0x7f020040;
		public static final int ic_launcher = 0x7f020041;
		public static final int icon = 0x7f020042;
		public static final int item_search_host_selector = 0x7f020043;
		public static final int livingroom = 0x7f020044;
		public static final int loo = 0x7f020045;
		public static final int loop = 0x7f020046;
		public static final int loop_selected = 0x7f020047;
		public static final int masterbedroom = 0x7f020048;
		public static final int music_icon = 0x7f020049;
		public static final int music_life = 0x7f02004a;
		public static final int music_life_checked = 0x7f02004b;
		public static final int music_zone = 0x7f02004c;
		public static final int music_zone_checked = 0x7f02004d;
		public static final int music_zone_item_bg = 0x7f02004e;
		public static final int music_zone_item_bg_selector = 0x7f02004f;
		public static final int music_zone_item_click_bg = 0x7f020050;
		public static final int mute_selected = 0x7f020051;
		public static final int next = 0x7f020052;
		public static final int next_selected = 0x7f020053;
		public static final int nurseroom = 0x7f020054;
		public static final int officeroom = 0x7f020055;
		public static final int oldroom = 0x7f020056;
		public static final int open = 0x7f020057;
		public static final int parlour = 0x7f020058;
		public static final int party = 0x7f020059;
		public static final int party_checked = 0x7f02005a;
		public static final int play = 0x7f02005b;
		public static final int play_bg1 = 0x7f02005c;
		public static final int play_bg2 = 0x7f02005d;
		public static final int play_bg3 = 0x7f02005e;
		public static final int play_bg4 = 0x7f02005f;
		public static final int play_bg5 = 0x7f020060;
		public static final int play_bg6 = 0x7f020061;
		public static final int play_bg7 = 0x7f020062;
		public static final int play_bg8 = 0x7f020063;
		public static final int play_bg9 = 0x7f020064;
		public static final int play_buttom_bg = 0x7f020065;
		public static final int play_loop_selector = 0x7f020066;
		public static final int play_next_song_selector = 0x7f020067;
		public static final int play_pause = 0x7f020068;
		public static final int play_play_song_selector = 0x7f020069;
		public static final int play_prev_song_selector = 0x7f02006a;
		public static final int play_progress = 0x7f02006b;
		public static final int play_progress_bg = 0x7f02006c;
		public static final int play_selected = 0x7f02006d;
		public static final int play_set = 0x7f02006e;
		public static final int play_set_selected = 0x7f02006f;
		public static final int play_set_selector = 0x7f020070;
		public static final int play_sound_source_selector = 0x7f020071;
		public static final int play_top_bg = 0x7f020072;
		public static final int play_volume_pro = 0x7f020073;
		public static final int play_volume_pro_selected = 0x7f020074;
		public static final int play_volume_progress_selector = 0x7f020075;
		public static final int play_volume_selector = 0x7f020076;
		public static final int popupwindow = 0x7f020077;
		public static final int prev = 0x7f020078;
		public static final int prev_selected = 0x7f020079;
		public static final int progress_dot = 0x7f02007a;
		public static final int receptionroom = 0x7f02007b;
		public static final int restaurant = 0x7f02007c;
		public static final int rootbtn_bg = 0x7f02007d;
		public static final int rootbutton_bg_selector = 0x7f02007e;
		public static final int search_btn_background = 0x7f02007f;
		public static final int search_frame = 0x7f020080;
		public static final int search_host_bg = 0x7f020081;
		public static final int search_host_btn = 0x7f020082;
		public static final int search_host_click_btn = 0x7f020083;
		public static final int search_host_item = 0x7f020084;
		public static final int search_host_item_click = 0x7f020085;
		public static final int search_icon = 0x7f020086;
		public static final int search_top_background = 0x7f020087;
		public static final int seekbar_style = 0x7f020088;
		public static final int setting = 0x7f020089;
		public static final int setting_checked = 0x7f02008a;
		public static final int sidebedroom = 0x7f02008b;
		public static final int single_selected_model = 0x7f02008c;
		public static final int sound_src_selected = 0x7f02008d;
		public static final int soundsrc_aux_bg = 0x7f02008e;
		public static final int soundsrc_aux_bg_selected = 0x7f02008f;
		public static final int soundsrc_dvd_bg = 0x7f020090;
		public static final int soundsrc_dvd_bg_selected = 0x7f020091;
		public static final int soundsrc_fm_bg = 0x7f020092;
		public static final int soundsrc_fm_bg_selected = 0x7f020093;
		public static final int soundsrc_mp3_bg = 0x7f020094;
		public static final int soundsrc_mp3_bg_selected = 0x7f020095;
		public static final int source = 0x7f020096;
		public static final int source_selected = 0x7f020097;
		public static final int special = 0x7f020098;
		public static final int special_next = 0x7f020099;
		public static final int special_next_selected = 0x7f02009a;
		public static final int special_pre = 0x7f02009b;
		public static final int special_pre_selected = 0x7f02009c;
		public static final int statusbar = 0x7f02009d;
		public static final int studyroom = 0x7f02009e;
		public static final int syn_host_time = 0x7f02009f;
		public static final int syn_host_time_selected = 0x7f0200a0;
		public static final int syn_host_time_selector = 0x7f0200a1;
		public static final int top_background = 0x7f0200a2;
		public static final int transparent = 0x7f0200ac;
		public static final int translucent_background = 0x7f0200ad;
		public static final int update_host_name_bg = 0x7f0200a3;
		public static final int update_host_name_edittext_bg = 0x7f0200a4;
		public static final int update_music_zone_name = 0x7f0200a5;
		public static final int volume = 0x7f0200a6;
		public static final int volume_selected = 0x7f0200a7;
		public static final int wheel_bg = 0x7f0200a8;
		public static final int wheel_bg_left = 0x7f0200a9;
		public static final int wheel_bg_right = 0x7f0200aa;
		public static final int wheel_val = 0x7f0200ab;
	}

	public static final class layout {
		public static final int about = 0x7f030000;
		public static final int dialog_comm_alert = 0x7f030001;
		public static final int dialog_follow_weixin = 0x7f030002;
		public static final int dialog_how_to_follow_weixin = 0x7f030003;
		public static final int dialog_music_zone_modify = 0x7f030004;
		public static final int dialog_play_list = 0x7f030005;
		public static final int dialog_ring_data_select = 0x7f030006;
		public static final int dialog_sound_type_select = 0x7f030007;
		public static final int dialog_timer = 0x7f030008;
		public static final int dialog_week_select = 0x7f030009;
		public static final int host_control = 0x7f03000a;
		public static final int host_item = 0x7f03000b;
		public static final int hostlist = 0x7f03000c;
		public static final int item_music_life = 0x7f03000d;
		public static final int item_music_life_detail = 0x7f03000e;
		public static final int item_music_zone = 0x7f03000f;
		public static final int item_music_zone_modify = 0x7f030010;
		public static final int item_party = 0x7f030011;
		public static final int item_play_list = 0x7f030012;
		public static final int item_sound_type = 0x7f030013;
		public static final int item_timer_comm = 0x7f030014;
		public static final int item_timer_edit = 0x7f030015;
		public static final int item_wheel_view = 0x7f030016;
		public static final int main = 0x7f030017;
		public static final int music_article = 0x7f030018;
		public static final int music_life = 0x7f030019;
		public static final int music_life_detail = 0x7f03001a;
		public static final int music_setting = 0x7f03001b;
		public static final int music_zone = 0x7f03001c;
		public static final int party = 0x7f03001d;
		public static final int play = 0x7f03001e;
		public static final int play_common_header = 0x7f03001f;
		public static final int play_list = 0x7f030020;
		public static final int search_view = 0x7f030021;
		public static final int setting = 0x7f030022;
		public static final int sound_src_select = 0x7f030023;
		public static final int update_host_name = 0x7f030024;
		public static final int update_host_time = 0x7f030025;
		public static final int update_music_zone = 0x7f030026;
		public static final int volume_info = 0x7f030027;
		public static final int welcome = 0x7f030028;
	}

	public static final class menu {
		public static final int main = 0x7f0a0000;
	}

	public static final class string {
		public static final int about = 0x7f07000a;
		public static final int action_settings = 0x7f070002;
		public static final int affirm = 0x7f070023;
		public static final int app_name = 0x7f070000;
		public static final int balcony = 0x7f070096;
		public static final int bathroom = 0x7f07009d;
		public static final int boot_time_current_music_zone = 0x7f070035;
		public static final int boot_time_current_set_time = 0x7f070037;
		public static final int boot_time_host_time = 0x7f070036;
		public static final int boot_time_status = 0x7f070031;
		public static final int boot_time_title = 0x7f070033;
		public static final int boottime_no_set = 0x7f070087;
		public static final int boottime_no_start = 0x7f070086;
		public static final int cance = 0x7f070024;
		public static final int cardroom = 0x7f070095;
		public static final int catalogue = 0x7f07000b;
		public static final int childrenroom = 0x7f070099;
		public static final int cloakroom = 0x7f07009b;
		public static final int current_host_time = 0x7f0700a0;
		public static final int finish = 0x7f070022;
		public static final int garden = 0x7f070098;
		public static final int get_data_from_host = 0x7f07008b;
		public static final int hallway = 0x7f070090;
		public static final int hint_search_btn = 0x7f070020;
		public static final int host_controler_loading = 0x7f07002c;
		public static final int host_current_time = 0x7f070055;
		public static final int host_machine_about_backaudio = 0x7f07003f;
		public static final int host_machine_about_content = 0x7f07003e;
		public static final int host_machine_about_copyright = 0x7f070040;
		public static final int host_machine_all_channel_control = 0x7f070038;
		public static final int host_machine_all_channel_select = 0x7f07003b;
		public static final int host_machine_all_close_channel = 0x7f07003a;
		public static final int host_machine_all_control = 0x7f070007;
		public static final int host_machine_all_mp3 = 0x7f07003d;
		public static final int host_machine_all_open_channel = 0x7f070039;
		public static final int host_machine_all_sound_src = 0x7f07003c;
		public static final int host_machine_list = 0x7f070005;
		public static final int host_machine_setting = 0x7f070008;
		public static final int host_machine_setting_channel_num = 0x7f070044;
		public static final int host_machine_setting_ip = 0x7f070041;
		public static final int host_machine_setting_musicezone_nameUpdate = 0x7f070045;
		public static final int host_machine_setting_name = 0x7f070042;
		public static final int host_machine_setting_time = 0x7f070046;
		public static final int host_machine_setting_type = 0x7f070043;
		public static final int host_name_null = 0x7f070028;
		public static final int host_return = 0x7f070056;
		public static final int host_setting = 0x7f070052;
		public static final int host_syn_time = 0x7f070054;
		public static final int host_time_set = 0x7f070053;
		public static final int input_host_name = 0x7f070027;
		public static final int livingroom = 0x7f070093;
		public static final int localDataFileName = 0x7f070001;
		public static final int loo = 0x7f070094;
		public static final int masterbedroom = 0x7f070091;
		public static final int menu_settings = 0x7f070003;
		public static final int music_article_back = 0x7f070047;
		public static final int music_life = 0x7f070009;
		public static final int music_return = 0x7f070074;
		public static final int music_source_aux_select = 0x7f070084;
		public static final int music_source_bluetooth_select = 0x7f0700a6;
		public static final int music_source_cancle_select = 0x7f070085;
		public static final int music_source_cd_select = 0x7f070083;
		public static final int music_source_eq_classic = 0x7f070078;
		public static final int music_source_eq_jazz = 0x7f070079;
		public static final int music_source_eq_normal = 0x7f070075;
		public static final int music_source_eq_pop = 0x7f070076;
		public static final int music_source_eq_rock = 0x7f07007a;
		public static final int music_source_eq_select = 0x7f07007b;
		public static final int music_source_eq_soft = 0x7f070077;
		public static final int music_source_fm2_select = 0x7f07007f;
		public static final int music_source_fm_select = 0x7f07007e;
		public static final int music_source_iphone_select = 0x7f070082;
		public static final int music_source_mp3_select = 0x7f07007d;
		public static final int music_source_net_music = 0x7f070081;
		public static final int music_source_net_radio = 0x7f070080;
		public static final int music_source_set_select = 0x7f07007c;
		public static final int music_zone = 0x7f070006;
		public static final int music_zone_bass = 0x7f07006a;
		public static final int music_zone_highs = 0x7f07006b;
		public static final int music_zone_no_usb = 0x7f07005f;
		public static final int music_zone_off = 0x7f07002a;
		public static final int music_zone_on = 0x7f070029;
		public static final int music_zone_one = 0x7f070030;
		public static final int music_zone_phone_Mute = 0x7f07006c;
		public static final int music_zone_play_set = 0x7f070073;
		public static final int music_zone_set = 0x7f070067;
		public static final int music_zone_set_boottime = 0x7f070071;
		public static final int music_zone_set_close = 0x7f07006f;
		public static final int music_zone_set_no_start = 0x7f070072;
		public static final int music_zone_set_open = 0x7f07006e;
		public static final int music_zone_set_other_timer = 0x7f070070;
		public static final int music_zone_sound = 0x7f070068;
		public static final int music_zone_sound_effect = 0x7f07006d;
		public static final int music_zone_volume = 0x7f070069;
		public static final int name_add = 0x7f07000d;
		public static final int name_btn_follow_us = 0x7f07000c;
		public static final int name_del = 0x7f07000f;
		public static final int name_edit = 0x7f07000e;
		public static final int name_follow_btn = 0x7f07001c;
		public static final int name_follow_describe = 0x7f07001f;
		public static final int name_in_out_party = 0x7f07001a;
		public static final int name_music_search_btn = 0x7f07001b;
		public static final int name_next_cue_btn = 0x7f07001d;
		public static final int name_no_cue_btn = 0x7f07001e;
		public static final int name_party_on_off = 0x7f070018;
		public static final int name_party_on_off_set = 0x7f070019;
		public static final int name_ring = 0x7f070016;
		public static final int name_timer_date = 0x7f070014;
		public static final int name_timer_loop = 0x7f070013;
		public static final int name_timer_name = 0x7f070010;
		public static final int name_timer_single = 0x7f070012;
		public static final int name_timer_time = 0x7f070017;
		public static final int name_timer_type = 0x7f070011;
		public static final int name_timer_week = 0x7f070015;
		public static final int net_test_timeout = 0x7f0700a3;
		public static final int no_about_data = 0x7f070025;
		public static final int nurseroom = 0x7f07009c;
		public static final int officeroom = 0x7f07009e;
		public static final int oldroom = 0x7f07009a;
		public static final int parlour = 0x7f07008e;
		public static final int play_continue_type = 0x7f07005c;
		public static final int play_ismuted_type = 0x7f07005b;
		public static final int play_model_fail = 0x7f07005e;
		public static final int play_music_Aux_Play = 0x7f070062;
		public static final int play_music_Bluetooth_Play = 0x7f070063;
		public static final int play_music_CD_play = 0x7f070061;
		public static final int play_music_cloud_music = 0x7f070066;
		public static final int play_music_ipod = 0x7f070064;
		public static final int play_music_net_radio = 0x7f070065;
		public static final int play_music_zone_close = 0x7f070060;
		public static final int play_muted_type = 0x7f07005a;
		public static final int play_order_type = 0x7f070059;
		public static final int play_pause_type = 0x7f07005d;
		public static final int play_single_type = 0x7f070058;
		public static final int receptionroom = 0x7f070097;
		public static final int restaurant = 0x7f07008f;
		public static final int search_host = 0x7f0700a4;
		public static final int search_host_backaudio_type = 0x7f07002f;
		public static final int search_host_search = 0x7f07002d;
		public static final int search_host_searching = 0x7f07002b;
		public static final int search_host_text = 0x7f0700a5;
		public static final int search_host_type = 0x7f07002e;
		public static final int search_host_yodar_type = 0x7f0700a7;
		public static final int setting = 0x7f070021;
		public static final int setting_road = 0x7f070057;
		public static final int sidebedroom = 0x7f070092;
		public static final int sound_src_aux = 0x7f07004d;
		public static final int sound_src_cd = 0x7f07004a;
		public static final int sound_src_cloud_music = 0x7f070051;
		public static final int sound_src_fm = 0x7f07004b;
		public static final int sound_src_fm2 = 0x7f07004e;
		public static final int sound_src_ipod = 0x7f07004f;
		public static final int sound_src_mp3 = 0x7f07004c;
		public static final int sound_src_net_radio = 0x7f070050;
		public static final int sound_src_select = 0x7f070048;
		public static final int sound_src_select_all = 0x7f070049;
		public static final int special_list = 0x7f07008a;
		public static final int special_next_page = 0x7f070089;
		public static final int special_pre_page = 0x7f070088;
		public static final int studyroom = 0x7f07009f;
		public static final int syn_host_time = 0x7f0700a2;
		public static final int timing_shutdown_status = 0x7f070032;
		public static final int timing_shutdown_title = 0x7f070034;
		public static final int title_activity_main = 0x7f070004;
		public static final int update_host_name = 0x7f070026;
		public static final int update_host_time = 0x7f0700a1;
		public static final int update_music_zone_input = 0x7f07008d;
		public static final int update_music_zone_name = 0x7f07008c;
	}

	public static final class xml {
		public static final int searchable = 0x7f040000;
	}

	public static final class style {
		public static final int AppBaseTheme = 0x7f090000;
		public static final int AppTheme = 0x7f090001;
		public static final int dialogStyle = 0x7f090002;
		public static final int dialogVolume = 0x7f090003;
	}

	public static final class color {
		public static final int black = 0x7f050002;
		public static final int blue = 0x7f050009;
		public static final int comment_rank_bad = 0x7f050005;
		public static final int comment_rank_general = 0x7f050004;
		public static final int comment_rank_good = 0x7f050003;
		public static final int common_bg_color = 0x7f050006;
		public static final int html_bg = 0x7f050008;
		public static final int return_key_color = 0x7f05000a;
		public static final int setting_onclick = 0x7f050007;
		public static final int textcolor_bottom_menutext = 0x7f05000b;
		public static final int transparent = 0x7f050000;
		public static final int white = 0x7f050001;
	}

	public static final class styleable {
		public static final int[] CommonHeader = new int[] {
			R.attr.showSearch, R.attr.showReturn, R.attr.title
		};
		public static final int CommonHeader_showReturn = 1;
		public static final int CommonHeader_showSearch = 0;
		public static final int CommonHeader_title = 2;

		/** Attributes that can be used with a DotView */
		public static final int[] DotView = new int[] {
			R.attr.nromalDot, R.attr.selectedDot
		};
		public static final int DotView_nromalDot = 0;
		public static final int DotView_selectedDot = 1;

		/** Attributes that can be applied to a dynamic list view */
		public static final int[] DynamicListView = new int[] {
			R.attr.supportDynamicLoad
		};
		public static final int DynamicListView_supportDynamicLoad = 0;

		/** Attributes that can be used with a ScrollLayout */
		public static final int[] ScrollLayout = new int[] {
			R.attr.labelerClass, R.attr.labelerFormat, R.attr.childWidth,
			R.attr.childHeight
		};
		public static final int ScrollLayout_childHeight = 3;
		public static final int ScrollLayout_childWidth = 2;
		public static final int ScrollLayout_labelerClass = 0;
		public static final int ScrollLayout_labelerFormat = 1;

		/** Attributes that can be applied to a group of search key */
		public static final int[] SearchKeyGroup = new int[] {
			R.attr.groupTitleSize, R.attr.groupTitleColor,
			R.attr.groupChildsBackgound, R.attr.groupTitleBackgound
		};
		public static final int SearchKeyGroup_groupChildsBackgound = 2;
		public static final int SearchKeyGroup_groupTitleBackgound = 3;
		public static final int SearchKeyGroup_groupTitleColor = 1;
		public static final int SearchKeyGroup_groupTitleSize = 0;

		/**
		 * Attributes of WheelView.
		 */
		public static final int[] WheelView = new int[] {
			R.attr.centerImage
		};
		public static final int WheelView_centerImage = 0;

		/**
		 * <p>
		 * This symbol is the offset where the {@link com.torbevan.backaudiocontrol.R.attr#src}
		 * attribute's value can be found in the {@link #gifView} array.
		 */
		public static final int gifView_src = 0;
		public static final int gifView_delay = 1;
		public static final int gifView_stop = 2;
		public static final int[] gifView = new int[] {
			R.attr.src, R.attr.delay, R.attr.stop
		};
	}
}
