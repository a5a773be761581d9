package com.evvatec.comforthome;

/**
 * Every value packs one Android resource ID into a 32-bit int. Bits 31–24 hold the package byte
 * (0x7f), bits 23–16 the type byte (0x0f for every entry here), and bits 15–0 the entry index. For
 * example, app_name = 0x7f0f0030 splits into package 0x7f, type 0x0f and entry 0x0030, which is
 * 48. The package byte keeps the top bit clear, so every ID is a positive int. None is 0, the
 * value Android treats as "no resource". An ID only has meaning against the resource table it was
 * built with, so pass it to resource lookups and don't store it across builds.
 */
public final class R$string {
  /**
   * These are static final ints with constant initializers, so Java inlines them as compile-time
   * constants into every class that reads them. If a value here changes, any class compiled
   * against the old value keeps the old number until it is recompiled too.
   */
  public static final int abc_action_bar_home_description = 0x7f0f0000;

  public static final int abc_action_bar_up_description = 0x7f0f0001;

  public static final int abc_action_menu_overflow_description = 0x7f0f0002;

  public static final int abc_action_mode_done = 0x7f0f0003;

  public static final int abc_activity_chooser_view_see_all = 0x7f0f0004;

  public static final int abc_activitychooserview_choose_application = 0x7f0f0005;

  public static final int abc_capital_off = 0x7f0f0006;

  public static final int abc_capital_on = 0x7f0f0007;

  public static final int abc_font_family_body_1_material = 0x7f0f0008;

  public static final int abc_font_family_body_2_material = 0x7f0f0009;

  public static final int abc_font_family_button_material = 0x7f0f000a;

  public static final int abc_font_family_caption_material = 0x7f0f000b;

  public static final int abc_font_family_display_1_material = 0x7f0f000c;

  public static final int abc_font_family_display_2_material = 0x7f0f000d;

  public static final int abc_font_family_display_3_material = 0x7f0f000e;

  public static final int abc_font_family_display_4_material = 0x7f0f000f;

  public static final int abc_font_family_headline_material = 0x7f0f0010;

  public static final int abc_font_family_menu_material = 0x7f0f0011;

  public static final int abc_font_family_subhead_material = 0x7f0f0012;

  public static final int abc_font_family_title_material = 0x7f0f0013;

  public static final int abc_menu_alt_shortcut_label = 0x7f0f0014;

  public static final int abc_menu_ctrl_shortcut_label = 0x7f0f0015;

  public static final int abc_menu_delete_shortcut_label = 0x7f0f0016;

  public static final int abc_menu_enter_shortcut_label = 0x7f0f0017;

  public static final int abc_menu_function_shortcut_label = 0x7f0f0018;

  public static final int abc_menu_meta_shortcut_label = 0x7f0f0019;

  public static final int abc_menu_shift_shortcut_label = 0x7f0f001a;

  public static final int abc_menu_space_shortcut_label = 0x7f0f001b;

  public static final int abc_menu_sym_shortcut_label = 0x7f0f001c;

  public static final int abc_prepend_shortcut_label = 0x7f0f001d;

  public static final int abc_search_hint = 0x7f0f001e;

  public static final int abc_searchview_description_clear = 0x7f0f001f;

  public static final int abc_searchview_description_query = 0x7f0f0020;

  public static final int abc_searchview_description_search = 0x7f0f0021;

  public static final int abc_searchview_description_submit = 0x7f0f0022;

  public static final int abc_searchview_description_voice = 0x7f0f0023;

  public static final int abc_shareactionprovider_share_with = 0x7f0f0024;

  public static final int abc_shareactionprovider_share_with_application = 0x7f0f0025;

  public static final int abc_toolbar_collapse_description = 0x7f0f0026;

  public static final int about = 0x7f0f0027;

  public static final int account_cancellation = 0x7f0f0028;

  public static final int account_cancellation_tip = 0x7f0f0029;

  public static final int active = 0x7f0f002a;

  public static final int add_device = 0x7f0f002b;

  public static final int agree = 0x7f0f002c;

  /**
   * Each field holds only an ID, never the string itself. The text behind api_key, api_key_test
   * and the google_ and firebase_ keys is resolved from resources when it is looked up.
   */
  public static final int api_key = 0x7f0f002d;

  public static final int api_key_test = 0x7f0f002e;

  public static final int app_exit = 0x7f0f002f;

  public static final int app_name = 0x7f0f0030;

  public static final int appbar_scrolling_view_behavior = 0x7f0f0031;

  public static final int back_login = 0x7f0f0032;

  public static final int base_ui_pickerview_day = 0x7f0f0033;

  public static final int base_ui_pickerview_hours = 0x7f0f0034;

  public static final int base_ui_pickerview_minutes = 0x7f0f0035;

  public static final int base_ui_pickerview_month = 0x7f0f0036;

  public static final int base_ui_pickerview_seconds = 0x7f0f0037;

  public static final int base_ui_pickerview_year = 0x7f0f0038;

  public static final int bind_account = 0x7f0f0039;

  public static final int bind_email = 0x7f0f003a;

  public static final int bottom_sheet_behavior = 0x7f0f003b;

  public static final int can_not_share_with_yourself = 0x7f0f003c;

  public static final int cancel = 0x7f0f003d;

  public static final int cannot_found_unzip = 0x7f0f003e;

  public static final int change_password = 0x7f0f003f;

  public static final int changname = 0x7f0f0040;

  public static final int character_counter_content_description = 0x7f0f0041;

  /**
   * The pattern and the text it formats are separate entries. Any placeholders the pattern uses
   * must be filled by the caller at format time, not here.
   */
  public static final int character_counter_pattern = 0x7f0f0042;

  public static final int choose_device = 0x7f0f0043;

  public static final int choose_from_albums = 0x7f0f0044;

  public static final int choose_wifi = 0x7f0f0045;

  public static final int choose_wifi_text = 0x7f0f0046;

  public static final int com_facebook_device_auth_instructions = 0x7f0f0047;

  public static final int com_facebook_image_download_unknown_error = 0x7f0f0048;

  public static final int com_facebook_internet_permission_error_message = 0x7f0f0049;

  public static final int com_facebook_internet_permission_error_title = 0x7f0f004a;

  public static final int com_facebook_like_button_liked = 0x7f0f004b;

  public static final int com_facebook_like_button_not_liked = 0x7f0f004c;

  public static final int com_facebook_loading = 0x7f0f004d;

  public static final int com_facebook_loginview_cancel_action = 0x7f0f004e;

  public static final int com_facebook_loginview_log_in_button = 0x7f0f004f;

  public static final int com_facebook_loginview_log_in_button_continue = 0x7f0f0050;

  public static final int com_facebook_loginview_log_in_button_long = 0x7f0f0051;

  public static final int com_facebook_loginview_log_out_action = 0x7f0f0052;

  public static final int com_facebook_loginview_log_out_button = 0x7f0f0053;

  public static final int com_facebook_loginview_logged_in_as = 0x7f0f0054;

  public static final int com_facebook_loginview_logged_in_using_facebook = 0x7f0f0055;

  public static final int com_facebook_send_button_text = 0x7f0f0056;

  public static final int com_facebook_share_button_text = 0x7f0f0057;

  public static final int com_facebook_smart_device_instructions = 0x7f0f0058;

  public static final int com_facebook_smart_device_instructions_or = 0x7f0f0059;

  public static final int com_facebook_smart_login_confirmation_cancel = 0x7f0f005a;

  public static final int com_facebook_smart_login_confirmation_continue_as = 0x7f0f005b;

  public static final int com_facebook_smart_login_confirmation_title = 0x7f0f005c;

  public static final int com_facebook_tooltip_default = 0x7f0f005d;

  public static final int common_google_play_services_unknown_issue = 0x7f0f005e;

  public static final int common_permission_rationale = 0x7f0f005f;

  public static final int confirm = 0x7f0f0060;

  public static final int confirm_password = 0x7f0f0061;

  public static final int connect_again = 0x7f0f0062;

  public static final int connect_device_wifi = 0x7f0f0063;

  public static final int connect_elec_tip = 0x7f0f0064;

  public static final int connect_failed = 0x7f0f0065;

  public static final int connect_failed_subtitle = 0x7f0f0066;

  public static final int connect_home_wifi = 0x7f0f0067;

  public static final int connect_succ_turn = 0x7f0f0068;

  public static final int connect_success = 0x7f0f0069;

  public static final int connect_success_subtitle = 0x7f0f006a;

  /**
   * An ID used as a key, such as a notification channel ID, depends on the resolved text, not on
   * this number. Changing the text changes the key, even though the ID stays the same.
   */
  public static final int default_notification_channel_id = 0x7f0f006b;

  public static final int default_web_client_id = 0x7f0f006c;

  public static final int delete = 0x7f0f006d;

  public static final int detail_info = 0x7f0f006e;

  public static final int device_degree = 0x7f0f006f;

  public static final int device_name = 0x7f0f0070;

  public static final int device_net = 0x7f0f0071;

  public static final int device_offline = 0x7f0f0072;

  public static final int disagree = 0x7f0f0073;

  public static final int down_file = 0x7f0f0074;

  public static final int email_succeeded = 0x7f0f0075;

  public static final int enter_email = 0x7f0f0076;

  public static final int enter_new_password = 0x7f0f0077;

  public static final int enter_nickname = 0x7f0f0078;

  public static final int enter_password = 0x7f0f0079;

  public static final int enter_the_email = 0x7f0f007a;

  public static final int enter_user = 0x7f0f007b;

  public static final int enter_verification_code = 0x7f0f007c;

  public static final int err_code_change_password_same = 0x7f0f007d;

  public static final int fab_transformation_scrim_behavior = 0x7f0f007e;

  public static final int fab_transformation_sheet_behavior = 0x7f0f007f;

  public static final int facebook_app_id = 0x7f0f0080;

  public static final int fb_login_protocol_scheme = 0x7f0f0081;

  public static final int femal = 0x7f0f0082;

  public static final int firebase_database_url = 0x7f0f0083;

  public static final int forgot_password = 0x7f0f0084;

  public static final int gcm_defaultSenderId = 0x7f0f0085;

  public static final int gender = 0x7f0f0086;

  public static final int get_brand_image = 0x7f0f0087;

  public static final int google_api_key = 0x7f0f0088;

  public static final int google_app_id = 0x7f0f0089;

  public static final int google_crash_reporting_api_key = 0x7f0f008a;

  public static final int google_storage_bucket = 0x7f0f008b;

  public static final int got_it = 0x7f0f008c;

  public static final int have_been_shared_to_the_following_users = 0x7f0f008d;

  public static final int help = 0x7f0f008e;

  public static final int help_add_device = 0x7f0f008f;

  public static final int help_cannot_add_device = 0x7f0f0090;

  public static final int help_remote_control = 0x7f0f0091;

  public static final int hide_bottom_view_on_scroll_behavior = 0x7f0f0092;

  public static final int history = 0x7f0f0093;

  public static final int home = 0x7f0f0094;

  public static final int image_format_incorrect = 0x7f0f0095;

  public static final int input_device_name = 0x7f0f0096;

  public static final int label_ignore = 0x7f0f0097;

  public static final int label_need_camera_tips = 0x7f0f0098;

  public static final int label_rationale_ask_again = 0x7f0f0099;

  public static final int label_scan_text = 0x7f0f009a;

  public static final int label_setting = 0x7f0f009b;

  public static final int label_tips_error = 0x7f0f009c;

  public static final int label_title_scan = 0x7f0f009d;

  public static final int label_title_select = 0x7f0f009e;

  /**
   * Index 0x009f, between label_title_select (0x009e) and load_end (0x00a0), has no entry in this
   * class. Don't derive one ID from a neighbour by adding or subtracting 1.
   */
  public static final int load_end = 0x7f0f00a0;

  public static final int load_failed = 0x7f0f00a1;

  public static final int loading = 0x7f0f00a2;

  public static final int login_content_tip = 0x7f0f00a3;

  public static final int login_email_tip = 0x7f0f00a4;

  public static final int login_password_again_tip = 0x7f0f00a5;

  public static final int login_password_tip = 0x7f0f00a6;

  public static final int login_tip = 0x7f0f00a7;

  public static final int logout = 0x7f0f00a8;

  public static final int logout_follow_account = 0x7f0f00a9;

  public static final int logout_tip = 0x7f0f00aa;

  public static final int male = 0x7f0f00ab;

  public static final int me = 0x7f0f00ac;

  public static final int mine = 0x7f0f00ad;

  public static final int modify_email = 0x7f0f00ae;

  public static final int mtrl_chip_close_icon_content_description = 0x7f0f00af;

  public static final int my_device = 0x7f0f00b0;

  public static final int my_device_add_by_myself = 0x7f0f00b1;

  public static final int my_device_come_from_other = 0x7f0f00b2;

  public static final int my_device_edit_device_name_hint = 0x7f0f00b3;

  public static final int my_device_modify_device_name_title = 0x7f0f00b4;

  public static final int net_connect_cancel = 0x7f0f00b5;

  public static final int net_preparation = 0x7f0f00b6;

  public static final int net_sdk_connect_tip = 0x7f0f00b7;

  public static final int net_start_tip = 0x7f0f00b8;

  public static final int new_password = 0x7f0f00b9;

  public static final int next = 0x7f0f00ba;

  public static final int next_step = 0x7f0f00bb;

  public static final int nickname = 0x7f0f00bc;

  public static final int no_device = 0x7f0f00bd;

  public static final int no_regist = 0x7f0f00be;

  public static final int no_user_tip = 0x7f0f00bf;

  public static final int no_wifi_text = 0x7f0f00c0;

  public static final int offline = 0x7f0f00c1;

  public static final int ok = 0x7f0f00c2;

  public static final int old_password = 0x7f0f00c3;

  public static final int online = 0x7f0f00c4;

  public static final int open = 0x7f0f00c5;

  public static final int open_gps = 0x7f0f00c6;

  public static final int operate_complete = 0x7f0f00c7;

  public static final int operation_tip = 0x7f0f00c8;

  public static final int other_zip_error = 0x7f0f00c9;

  public static final int password = 0x7f0f00ca;

  public static final int password_re_enter = 0x7f0f00cb;

  public static final int password_strength_meter = 0x7f0f00cc;

  public static final int password_toggle_content_description = 0x7f0f00cd;

  public static final int path_acquisition_failed = 0x7f0f00ce;

  public static final int path_password_eye = 0x7f0f00cf;

  public static final int path_password_eye_mask_strike_through = 0x7f0f00d0;

  public static final int path_password_eye_mask_visible = 0x7f0f00d1;

  public static final int path_password_strike_through = 0x7f0f00d2;

  public static final int permission_camera = 0x7f0f00d3;

  public static final int permission_location = 0x7f0f00d4;

  public static final int permission_storage_album = 0x7f0f00d5;

  public static final int permission_storage_plugin = 0x7f0f00d6;

  public static final int please_conform_operation = 0x7f0f00d7;

  public static final int please_enter_verification_code = 0x7f0f00d8;

  public static final int please_password_again_tip = 0x7f0f00d9;

  public static final int please_try = 0x7f0f00da;

  public static final int portrait = 0x7f0f00db;

  public static final int presentment_clause = 0x7f0f00dc;

  public static final int privacy_policy = 0x7f0f00dd;

  public static final int privacy_terms_agree = 0x7f0f00de;

  public static final int prompt = 0x7f0f00df;

  public static final int qihoo_video_cut = 0x7f0f00e0;

  /**
   * Entries with a library prefix (abc_, mtrl_, srl_, tw__ and others) share one type byte and one
   * index range with the app's own strings. Their indices are interleaved by name, not grouped by
   * source.
   */
  public static final int qmui_tool_fixellipsize = 0x7f0f00e1;

  public static final int reacquire = 0x7f0f00e2;

  public static final int read_and_agree = 0x7f0f00e3;

  public static final int register_code_hint = 0x7f0f00e4;

  public static final int register_title = 0x7f0f00e5;

  public static final int remember = 0x7f0f00e6;

  public static final int reset_password = 0x7f0f00e7;

  public static final int ret_password = 0x7f0f00e8;

  public static final int sacn_permission_granted = 0x7f0f00e9;

  public static final int save = 0x7f0f00ea;

  public static final int scan_type = 0x7f0f00eb;

  public static final int search_menu_title = 0x7f0f00ec;

  /**
   * Uppercase letters sort before lowercase in ASCII. That is why select_QRcode_image, with 'Q'
   * (0x51), comes before select_ap_wifi, with 'a' (0x61).
   */
  public static final int select_QRcode_image = 0x7f0f00ed;

  public static final int select_ap_wifi = 0x7f0f00ee;

  public static final int select_wifi = 0x7f0f00ef;

  public static final int send_email = 0x7f0f00f0;

  public static final int send_reset_password = 0x7f0f00f1;

  public static final int sent_email_tip = 0x7f0f00f2;

  public static final int sent_failed_tip = 0x7f0f00f3;

  public static final int set_portrait_error = 0x7f0f00f4;

  public static final int set_up_wifi = 0x7f0f00f5;

  public static final int setting = 0x7f0f00f6;

  public static final int setting_net_name = 0x7f0f00f7;

  public static final int setting_net_next = 0x7f0f00f8;

  public static final int setting_net_password = 0x7f0f00f9;

  public static final int setting_net_position = 0x7f0f00fa;

  public static final int setting_net_wifi = 0x7f0f00fb;

  public static final int share_device = 0x7f0f00fc;

  public static final int sharing_devices = 0x7f0f00fd;

  public static final int sign_tip = 0x7f0f00fe;

  public static final int soft_user_agreement = 0x7f0f00ff;

  public static final int srl_component_falsify = 0x7f0f0100;

  public static final int srl_content_empty = 0x7f0f0101;

  public static final int srl_footer_failed = 0x7f0f0102;

  public static final int srl_footer_finish = 0x7f0f0103;

  public static final int srl_footer_loading = 0x7f0f0104;

  public static final int srl_footer_nothing = 0x7f0f0105;

  public static final int srl_footer_pulling = 0x7f0f0106;

  public static final int srl_footer_refreshing = 0x7f0f0107;

  public static final int srl_footer_release = 0x7f0f0108;

  public static final int srl_header_failed = 0x7f0f0109;

  public static final int srl_header_finish = 0x7f0f010a;

  public static final int srl_header_loading = 0x7f0f010b;

  public static final int srl_header_pulling = 0x7f0f010c;

  public static final int srl_header_refreshing = 0x7f0f010d;

  public static final int srl_header_release = 0x7f0f010e;

  public static final int srl_header_secondary = 0x7f0f010f;

  public static final int srl_header_update = 0x7f0f0110;

  public static final int start_scan_tip = 0x7f0f0111;

  public static final int start_scan_toast = 0x7f0f0112;

  public static final int start_subtitle_name = 0x7f0f0113;

  public static final int start_title_name = 0x7f0f0114;

  public static final int status_bar_notification_info_overflow = 0x7f0f0115;

  public static final int sure = 0x7f0f0116;

  public static final int take_photo = 0x7f0f0117;

  public static final int this_user_has_been_shared = 0x7f0f0118;

  public static final int toast_qr_code_error = 0x7f0f0119;

  /**
   * The tw__ names keep their double underscore. Code that refers to a resource by name must match
   * it exactly, or the lookup finds nothing.
   */
  public static final int tw__composer_hint = 0x7f0f011a;

  public static final int tw__like_tweet = 0x7f0f011b;

  public static final int tw__liked_tweet = 0x7f0f011c;

  public static final int tw__loading_tweet = 0x7f0f011d;

  public static final int tw__login_btn_txt = 0x7f0f011e;

  public static final int tw__max_tweet_chars = 0x7f0f011f;

  public static final int tw__pause = 0x7f0f0120;

  public static final int tw__play = 0x7f0f0121;

  public static final int tw__post_tweet = 0x7f0f0122;

  /**
   * The two relative date formats are separate entries with their own IDs. Callers choose between
   * them; nothing in this class links one to the other.
   */
  public static final int tw__relative_date_format_long = 0x7f0f0123;

  public static final int tw__relative_date_format_short = 0x7f0f0124;

  public static final int tw__replay = 0x7f0f0125;

  public static final int tw__retweeted_by_format = 0x7f0f0126;

  public static final int tw__share_content_format = 0x7f0f0127;

  public static final int tw__share_subject_format = 0x7f0f0128;

  public static final int tw__share_tweet = 0x7f0f0129;

  public static final int tw__tweet_content_description = 0x7f0f012a;

  public static final int tw__tweet_media = 0x7f0f012b;

  public static final int unzip_fail = 0x7f0f012c;

  public static final int user_agreement = 0x7f0f012d;

  public static final int user_information = 0x7f0f012e;

  public static final int user_privacy_policy_item = 0x7f0f012f;

  public static final int user_session_out = 0x7f0f0130;

  public static final int verification_code = 0x7f0f0131;

  public static final int view_edit_info = 0x7f0f0132;

  public static final int welcome_app_content = 0x7f0f0133;

  public static final int welcome_app_tip = 0x7f0f0134;

  public static final int wifi_net_password = 0x7f0f0135;

  public static final int wifi_net_tip = 0x7f0f0136;

  /**
   * This is the highest index here, 0x0137, which is 311. Along with the gap at 0x009f, that
   * leaves 311 entries in the range 0x0000–0x0137.
   */
  public static final int you_do_not_have_any_devices_added = 0x7f0f0137;

  /**
   * The private constructor means nothing outside this class can create an instance, so the fields
   * can only be read statically.
   */
  private R$string() {}
}
