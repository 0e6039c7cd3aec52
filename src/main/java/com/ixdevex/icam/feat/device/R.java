package com.ixdevex.icam.feat.device;

public final class R {
  public static final class color {
    private color() {
    }

    public static int dkplayer_background_color = 2131100000;

    public static int dkplayer_theme_color = 2131100001;

    public static int dkplayer_theme_color_translucent = 2131100002;

    public static int event_selected_background_color = 2131100019;
  }

  public static final class dimen {
    private dimen() {
    }

    public static int dkplayer_controller_height = 2131165662;

    public static int dkplayer_controller_icon_padding = 2131165663;

    public static int dkplayer_controller_seekbar_max_size = 2131165664;

    public static int dkplayer_controller_seekbar_size_n = 2131165665;

    public static int dkplayer_controller_seekbar_size_s = 2131165666;

    public static int dkplayer_controller_text_size = 2131165667;

    public static int dkplayer_controller_time_text_size = 2131165668;

    public static int dkplayer_default_spacing = 2131165669;

    public static int dkplayer_play_btn_size = 2131165670;
  }

  public static final class drawable {
    private drawable() {
    }

    public static int bg_blue_round_10dp = 2131231270;

    public static int bg_white_round_10dp = 2131231284;

    public static int dkplayer_layer_progress_bar = 2131231411;

    public static int dkplayer_progress_loading = 2131231412;

    public static int dkplayer_seekbar_thumb = 2131231413;

    public static int dkplayer_seekbar_thumb_normal = 2131231414;

    public static int dkplayer_seekbar_thumb_pressed = 2131231415;

    public static int dkplayer_selector_full_screen_button = 2131231416;

    public static int dkplayer_selector_lock_button = 2131231417;

    public static int dkplayer_selector_play_button = 2131231418;

    public static int dkplayer_shape_back_bg = 2131231419;

    public static int dkplayer_shape_play_bg = 2131231420;

    public static int dkplayer_shape_standard_controller_top_bg = 2131231421;

    public static int dkplayer_shape_stardard_controller_bottom_bg = 2131231422;

    public static int dkplayer_shape_status_view_btn = 2131231423;

    public static int ic_ai_scene = 2131231563;

    public static int ic_ai_sentry = 2131231564;

    public static int ic_call = 2131231588;

    public static int ic_card_provider = 2131231602;

    public static int ic_card_sim = 2131231603;

    public static int ic_download = 2131231621;

    public static int ic_driving_record_distance = 2131231622;

    public static int ic_driving_record_duration = 2131231623;

    public static int ic_driving_record_electric_fence = 2131231624;

    public static int ic_driving_record_events = 2131231625;

    public static int ic_driving_record_local_conn = 2131231626;

    public static int ic_driving_record_location = 2131231627;

    public static int ic_driving_record_lock_tip_car = 2131231628;

    public static int ic_driving_record_mark_1 = 2131231629;

    public static int ic_driving_record_mark_2 = 2131231630;

    public static int ic_driving_record_remote_conn = 2131231631;

    public static int ic_driving_record_tip_warn = 2131231632;

    public static int ic_learn_read = 2131231707;

    public static int ic_learn_read_big = 2131231708;

    public static int ic_live_play = 2131231712;

    public static int ic_offline = 2131231742;

    public static int ic_online = 2131231743;

    public static int ic_shared = 2131231780;

    public static int ic_signal_bad = 2131231781;

    public static int ic_signal_ordinary = 2131231782;

    public static int ic_signal_strong = 2131231783;

    public static int ic_signal_weak = 2131231784;

    public static int ic_sitting_position = 2131231790;

    public static int ic_take_our_place = 2131231794;

    public static int ic_wechat = 2131232106;

    public static int mute_selector = 2131232516;

    public static int pic = 2131232579;

    public static int svg_ai_book = 2131232976;

    public static int svg_homework_record = 2131232979;

    public static int svg_right_blue_arrow = 2131232980;

    public static int svg_round_lock = 2131232981;

    public static int svg_shape_lock = 2131232982;
  }

  public static final class id {
    private id() {
    }

    public static int aiBook = 2131296406;

    public static int aiCompanionDate = 2131296407;

    public static int aiCompanionService = 2131296408;

    public static int aiCompanionServiceState = 2131296409;

    public static int aiCompanionTag = 2131296410;

    public static int aiIcon = 2131296422;

    public static int aiSceneIcon = 2131296424;

    public static int aiSummaryDetails = 2131296427;

    public static int aiSummaryTitle = 2131296428;

    public static int appCompatImageView = 2131296849;

    public static int appCompatImageView3 = 2131296851;

    public static int appCompatImageView4 = 2131296852;

    public static int appCompatImageView5 = 2131296853;

    public static int appCompatTextView = 2131296855;

    public static int appCompatTextView2 = 2131296857;

    public static int appCompatTextView3 = 2131296858;

    public static int appCompatTextView4 = 2131296859;

    public static int appCompatTextView5 = 2131296860;

    public static int back = 2131296904;

    public static int backBtn = 2131296905;

    public static int batterItem = 2131296927;

    public static int batterText = 2131296928;

    public static int battery_view = 2131296935;

    public static int bottom = 2131297093;

    public static int bottom_container = 2131297112;

    public static int bottom_progress = 2131297123;

    public static int btn_back = 2131297192;

    public static int btn_device_setting = 2131297247;

    public static int btn_neg = 2131297302;

    public static int btn_pos = 2131297312;

    public static int btn_shared_device = 2131297328;

    public static int bufangArrow = 2131297336;

    public static int bufangBtn = 2131297337;

    public static int bufangLogo = 2131297338;

    public static int bufangText = 2131297339;

    public static int cardProvider = 2131297432;

    public static int cardProviderDivision = 2131297433;

    public static int cardView = 2131297434;

    public static int card_map = 2131297439;

    public static int carrierText = 2131297443;

    public static int center_container = 2131297466;

    public static int closeBtn = 2131297529;

    public static int complete_container = 2131297585;

    public static int cover = 2131297641;

    public static int coverImage = 2131297647;

    public static int coverItem = 2131297648;

    public static int curr_time = 2131297659;

    public static int dayLock = 2131297681;

    public static int dayOfMonth = 2131297682;

    public static int dayOfWeek = 2131297683;

    public static int deviceName = 2131297733;

    public static int deviceNameText = 2131297734;

    public static int deviceSetting = 2131297735;

    public static int deviceSignalLevel = 2131297736;

    public static int deviceStatus = 2131297737;

    public static int deviceType = 2131297738;

    public static int division = 2131297826;

    public static int downloadLayout = 2131297860;

    public static int emptyView = 2131297925;

    public static int eventName = 2131297961;

    public static int flCover = 2131298019;

    public static int fl_map_container = 2131298031;

    public static int fullscreen = 2131298073;

    public static int goBack = 2131298082;

    public static int header = 2131298127;

    public static int iconDownload = 2131298281;

    public static int iconHomeWork = 2131298282;

    public static int imageView = 2131298325;

    public static int includeLayoutAllMessage = 2131298366;

    public static int itemHighlight = 2131298392;

    public static int itemService = 2131298393;

    public static int ivAllLearnLock = 2131298401;

    public static int ivCover = 2131298402;

    public static int ivHighlightLock = 2131298404;

    public static int ivMessageLock = 2131298406;

    public static int ivMute = 2131298407;

    public static int iv_arrow = 2131298421;

    public static int iv_driving_events = 2131298461;

    public static int iv_electric_fence = 2131298462;

    public static int iv_icon = 2131298473;

    public static int iv_local_conn = 2131298485;

    public static int iv_play = 2131298496;

    public static int iv_refresh = 2131298505;

    public static int iv_remote_conn = 2131298508;

    public static int iv_replay = 2131298509;

    public static int lLayout_bg = 2131299223;

    public static int labelDeviceInfo = 2131299225;

    public static int lastCallDate = 2131299243;

    public static int lastCallDateOrDesc = 2131299244;

    public static int lastCallTime = 2131299245;

    public static int lastLearnDateOrDesc = 2131299247;

    public static int lastLearnServerTitle = 2131299248;

    public static int lastLearnTime = 2131299249;

    public static int layoutCover = 2131299254;

    public static int layoutFeed = 2131299255;

    public static int layoutFeedNow = 2131299256;

    public static int layoutFeedPlan = 2131299257;

    public static int layoutHighlight = 2131299258;

    public static int layoutHighlightDefault = 2131299259;

    public static int layout_ai_scene_entry = 2131299265;

    public static int layout_ai_scene_event = 2131299266;

    public static int layout_ai_scene_report = 2131299267;

    public static int layout_connection = 2131299269;

    public static int layout_driving_event = 2131299281;

    public static int layout_electric_fence = 2131299283;

    public static int layout_event = 2131299285;

    public static int layout_event_activate_now = 2131299286;

    public static int layout_event_empty = 2131299287;

    public static int layout_local_conn = 2131299290;

    public static int layout_map_activate_now = 2131299293;

    public static int layout_remote_conn = 2131299306;

    public static int layout_top_tip = 2131299310;

    public static int learnDuration = 2131299311;

    public static int learnDurationArea = 2131299312;

    public static int learnDurationIcon = 2131299313;

    public static int learnDurationItem = 2131299314;

    public static int learnServerOpen = 2131299315;

    public static int liveItem = 2131299367;

    public static int llStatus = 2131299373;

    public static int llStatusLayout = 2131299374;

    public static int llViewAllCallRecord = 2131299376;

    public static int llViewAllLearn = 2131299377;

    public static int loading = 2131299490;

    public static int lock = 2131299502;

    public static int lockArea = 2131299503;

    public static int message = 2131299585;

    public static int messageList = 2131299587;

    public static int movieTime = 2131299643;

    public static int movieTitle = 2131299644;

    public static int net_warning_layout = 2131299959;

    public static int nextFeedItem = 2131299970;

    public static int online = 2131300027;

    public static int onlineDivision = 2131300028;

    public static int openService = 2131300035;

    public static int outFoodItem = 2131300045;

    public static int play = 2131300102;

    public static int playerContainer = 2131300114;

    public static int pro_percent = 2131300177;

    public static int remainingDays = 2131300608;

    public static int rlCarrier = 2131300665;

    public static int rlHomeWorkRecord = 2131300666;

    public static int rlSimCard = 2131300667;

    public static int rlSwitchSimCard = 2131300668;

    public static int root = 2131300858;

    public static int root_webview = 2131300864;

    public static int rvFeedTag = 2131300877;

    public static int rvHighlight = 2131300878;

    public static int rv_ai_scene_report = 2131300879;

    public static int rv_driving_record = 2131300884;

    public static int rv_service = 2131300891;

    public static int scrollView = 2131300937;

    public static int seekBar = 2131300971;

    public static int serviceExpire = 2131300995;

    public static int serviceIcon = 2131300996;

    public static int serviceList = 2131300997;

    public static int serviceName = 2131300999;

    public static int serviceStatus = 2131301000;

    public static int sharedDevice = 2131301069;

    public static int signal = 2131301077;

    public static int simCardNumCopy = 2131301079;

    public static int simCardNumText = 2131301080;

    public static int sitDownArrow = 2131301088;

    public static int sitDownCount = 2131301089;

    public static int sitDownIcon = 2131301090;

    public static int sitDownItem = 2131301091;

    public static int sitIncorrectlyArrow = 2131301092;

    public static int sitIncorrectlyCount = 2131301093;

    public static int sitIncorrectlyIcon = 2131301094;

    public static int sitIncorrectlyItem = 2131301095;

    public static int start_play = 2131301180;

    public static int status_btn = 2131301198;

    public static int stop_fullscreen = 2131301207;

    public static int text = 2131301306;

    public static int textView2 = 2131301318;

    public static int textView3 = 2131301319;

    public static int thumb = 2131301383;

    public static int time = 2131301386;

    public static int title = 2131301417;

    public static int title_container = 2131301425;

    public static int total_time = 2131301469;

    public static int tvDate = 2131301512;

    public static int tvFeedTagName = 2131301515;

    public static int tvHighlightDefaultContent = 2131301516;

    public static int tvHighlightMore = 2131301517;

    public static int tvNextFeed = 2131301518;

    public static int tvNextFeedTime = 2131301519;

    public static int tvSwitchSimCard = 2131301523;

    public static int tvTime = 2131301524;

    public static int tvTodayFeedTitle = 2131301525;

    public static int tvTotalFeedAmount = 2131301526;

    public static int tv_ai_scene_detail = 2131301551;

    public static int tv_ai_scene_report = 2131301552;

    public static int tv_ai_scene_report_empty = 2131301553;

    public static int tv_ai_scene_report_time = 2131301554;

    public static int tv_all_trips = 2131301559;

    public static int tv_current_scene = 2131301608;

    public static int tv_datetime = 2131301612;

    public static int tv_destination = 2131301615;

    public static int tv_device_name = 2131301640;

    public static int tv_distance = 2131301649;

    public static int tv_driving_events = 2131301657;

    public static int tv_driving_events_title = 2131301658;

    public static int tv_driving_location = 2131301659;

    public static int tv_driving_status = 2131301660;

    public static int tv_duration = 2131301661;

    public static int tv_electric_fence_cot = 2131301662;

    public static int tv_electric_fence_title = 2131301663;

    public static int tv_event_activate_now = 2131301667;

    public static int tv_event_count = 2131301668;

    public static int tv_event_name = 2131301670;

    public static int tv_local_conn = 2131301706;

    public static int tv_map_activate_now = 2131301713;

    public static int tv_origin = 2131301745;

    public static int tv_percent = 2131301750;

    public static int tv_recent_trips = 2131301783;

    public static int tv_remote_conn = 2131301789;

    public static int txt_msg = 2131301876;

    public static int txt_title = 2131301882;

    public static int videoText = 2131301932;

    public static int videoView = 2131301933;

    public static int view = 2131301944;

    public static int view3 = 2131301947;

    public static int view4 = 2131301948;

    public static int viewAllCellRecord = 2131301949;

    public static int viewAllLearn = 2131301950;

    public static int view_map_shadow = 2131301956;

    public static int watchIcon = 2131302136;

    public static int webViewContaner = 2131302151;

    public static int weekTabs = 2131302164;
  }

  public static final class layout {
    private layout() {
    }

    public static int activity_ai_reader_companion = 2131492918;

    public static int activity_ai_scene_homepage = 2131492919;

    public static int activity_driving_record_homepage = 2131492998;

    public static int activity_highlight_play = 2131493018;

    public static int activity_low_power_homepage = 2131493042;

    public static int activity_pet_feeder_homepage = 2131493071;

    public static int dialog_bufang_progress_tips = 2131493395;

    public static int dialog_download_progress_tips = 2131493419;

    public static int dialog_low_power_device_info = 2131493425;

    public static int dkplayer_layout_complete_view = 2131493458;

    public static int dkplayer_layout_error_view = 2131493459;

    public static int dkplayer_layout_gesture_control_view = 2131493460;

    public static int dkplayer_layout_live_control_view = 2131493461;

    public static int dkplayer_layout_prepare_view = 2131493462;

    public static int dkplayer_layout_standard_controller = 2131493463;

    public static int dkplayer_layout_title_view = 2131493464;

    public static int dkplayer_layout_vod_control_view = 2131493465;

    public static int event_empty = 2131493470;

    public static int layout_ai_scene_event_item = 2131493811;

    public static int layout_device_service = 2131493883;

    public static int layout_driving_activate_dialog = 2131493890;

    public static int layout_driving_trips_item = 2131493891;

    public static int layout_feed_tag_item = 2131493897;

    public static int layout_highlight = 2131493904;

    public static int layout_message_ad = 2131493930;

    public static int layout_message_general = 2131493936;

    public static int layout_message_sentry = 2131493944;

    public static int layout_week_item = 2131494018;

    public static int view_player = 2131494381;
  }

  public static final class string {
    private string() {
    }

    public static int dkplayer_continue_play = 2131756094;

    public static int dkplayer_error_message = 2131756095;

    public static int dkplayer_lock_tip = 2131756096;

    public static int dkplayer_locked = 2131756097;

    public static int dkplayer_replay = 2131756098;

    public static int dkplayer_retry = 2131756099;

    public static int dkplayer_unlocked = 2131756100;

    public static int dkplayer_wifi_tip = 2131756101;
  }
}
