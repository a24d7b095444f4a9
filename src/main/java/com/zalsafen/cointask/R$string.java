/*
 * Maps each name to a fixed int, giving code a named handle in place of a bare number. Every field
 * is a public static final int with a literal initializer, inside a final class whose only
 * constructor is private, so the class is used purely through its static fields. Values rise
 * strictly from top to bottom while the names run in character-code order, so no two names share a
 * value. The numbers are not one dense range: some neighbours differ by one, others by more.
 */
package com.zalsafen.cointask;

/**
 * The dollar sign is an ordinary identifier character in Java, so this is a top-level class
 * literally named R$string, and source must spell it that way; being final, it cannot be extended.
 */
public final class R$string {
  /**
   * Each field is a constant variable, so javac copies its literal into every class that reads it,
   * and that read does not load or initialize this class. Changing a value here leaves classes
   * built against the old number still holding it until they are recompiled. Each field can also
   * serve as a switch case label or an annotation value.
   */
  public static final int abc_action_bar_home_description = 2131820545;

  public static final int abc_action_bar_up_description = 2131820546;

  public static final int abc_action_menu_overflow_description = 2131820547;

  public static final int abc_action_mode_done = 2131820548;

  public static final int abc_activity_chooser_view_see_all = 2131820549;

  public static final int abc_activitychooserview_choose_application = 2131820550;

  public static final int abc_capital_off = 2131820551;

  public static final int abc_capital_on = 2131820552;

  /**
   * The nine fields from abc_menu_alt_shortcut_label to abc_menu_sym_shortcut_label hold
   * consecutive values 2131820553 to 2131820561. Nothing in this class enforces that run, so code
   * that adds an offset to one id to reach another depends on the current numbering.
   */
  public static final int abc_menu_alt_shortcut_label = 2131820553;

  public static final int abc_menu_ctrl_shortcut_label = 2131820554;

  public static final int abc_menu_delete_shortcut_label = 2131820555;

  public static final int abc_menu_enter_shortcut_label = 2131820556;

  public static final int abc_menu_function_shortcut_label = 2131820557;

  public static final int abc_menu_meta_shortcut_label = 2131820558;

  public static final int abc_menu_shift_shortcut_label = 2131820559;

  public static final int abc_menu_space_shortcut_label = 2131820560;

  public static final int abc_menu_sym_shortcut_label = 2131820561;

  public static final int abc_prepend_shortcut_label = 2131820562;

  public static final int abc_search_hint = 2131820563;

  public static final int abc_searchview_description_clear = 2131820564;

  public static final int abc_searchview_description_query = 2131820565;

  public static final int abc_searchview_description_search = 2131820566;

  public static final int abc_searchview_description_submit = 2131820567;

  public static final int abc_searchview_description_voice = 2131820568;

  public static final int abc_shareactionprovider_share_with = 2131820569;

  public static final int abc_shareactionprovider_share_with_application = 2131820570;

  public static final int abc_toolbar_collapse_description = 2131820571;

  /**
   * Jumps from 2131820571 to 2131820592, a difference of 21 with no field in between, so adjacent
   * names cannot be assumed to differ by one.
   */
  public static final int ad = 2131820592;

  public static final int ad_skip = 2131820593;

  /**
   * Differs by 14 from ad_skip (2131820593 + 14 = 2131820607). It sits before
   * appbar_scrolling_view_behavior because, at the fourth character, '_' (95) comes before 'b'
   * (98).
   */
  public static final int app_name = 2131820607;

  public static final int appbar_scrolling_view_behavior = 2131820610;

  public static final int applovin_list_item_image_description = 2131820611;

  public static final int bottom_sheet_behavior = 2131820623;

  public static final int bottomsheet_action_expand_halfway = 2131820624;

  public static final int character_counter_content_description = 2131820632;

  public static final int character_counter_overflowed_content_description = 2131820633;

  public static final int character_counter_pattern = 2131820634;

  public static final int check_coin_in_coin_center = 2131820635;

  public static final int chip_text = 2131820637;

  public static final int claim_your = 2131820642;

  public static final int clear_text_end_icon_content_description = 2131820643;

  public static final int close = 2131820645;

  /**
   * coin_task_add_five_time through coin_task_title form a run of nine consecutive values,
   * 2131820646 to 2131820654. add_five precedes add_one because 'f' comes before 'o'.
   */
  public static final int coin_task_add_five_time = 2131820646;

  public static final int coin_task_add_one_time = 2131820647;

  public static final int coin_task_center = 2131820648;

  public static final int coin_task_coin_balance = 2131820649;

  public static final int coin_task_earn_up_to = 2131820650;

  public static final int coin_task_load_ad_failed_toast = 2131820651;

  public static final int coin_task_one_day = 2131820652;

  public static final int coin_task_times_left = 2131820653;

  public static final int coin_task_title = 2131820654;

  /**
   * Code can reach this value only through the exact name coin_usage_confim. Renaming the field
   * turns every reference into a compile error, while changing only its number compiles quietly
   * and leaves stale copies elsewhere.
   */
  public static final int coin_usage_confim = 2131820655;

  public static final int coin_usage_message = 2131820656;

  /**
   * Follows coin_usage_message, 2131820656 then 2131820657, because at the fifth character '_'
   * (95) comes before 's' (115).
   */
  public static final int coins_count = 2131820657;

  /**
   * From here the values run without a gap through confim: 2131820659 to 2131820700, which is 42
   * fields in a row. The run starts after a difference of 2 from coins_count.
   */
  public static final int com_facebook_device_auth_instructions = 2131820659;

  public static final int com_facebook_image_download_unknown_error = 2131820660;

  public static final int com_facebook_internet_permission_error_message = 2131820661;

  public static final int com_facebook_internet_permission_error_title = 2131820662;

  public static final int com_facebook_like_button_liked = 2131820663;

  public static final int com_facebook_like_button_not_liked = 2131820664;

  public static final int com_facebook_loading = 2131820665;

  public static final int com_facebook_loginview_cancel_action = 2131820666;

  public static final int com_facebook_loginview_log_in_button = 2131820667;

  public static final int com_facebook_loginview_log_in_button_continue = 2131820668;

  public static final int com_facebook_loginview_log_in_button_long = 2131820669;

  public static final int com_facebook_loginview_log_out_action = 2131820670;

  public static final int com_facebook_loginview_log_out_button = 2131820671;

  public static final int com_facebook_loginview_logged_in_as = 2131820672;

  public static final int com_facebook_loginview_logged_in_using_facebook = 2131820673;

  public static final int com_facebook_send_button_text = 2131820674;

  public static final int com_facebook_share_button_text = 2131820675;

  public static final int com_facebook_smart_device_instructions = 2131820676;

  public static final int com_facebook_smart_device_instructions_or = 2131820677;

  public static final int com_facebook_smart_login_confirmation_cancel = 2131820678;

  public static final int com_facebook_smart_login_confirmation_continue_as = 2131820679;

  public static final int com_facebook_smart_login_confirmation_title = 2131820680;

  public static final int com_facebook_tooltip_default = 2131820681;

  public static final int common_google_play_services_enable_button = 2131820682;

  public static final int common_google_play_services_enable_text = 2131820683;

  public static final int common_google_play_services_enable_title = 2131820684;

  public static final int common_google_play_services_install_button = 2131820685;

  public static final int common_google_play_services_install_text = 2131820686;

  public static final int common_google_play_services_install_title = 2131820687;

  public static final int common_google_play_services_notification_channel_name = 2131820688;

  public static final int common_google_play_services_notification_ticker = 2131820689;

  public static final int common_google_play_services_unknown_issue = 2131820690;

  public static final int common_google_play_services_unsupported_text = 2131820691;

  public static final int common_google_play_services_update_button = 2131820692;

  public static final int common_google_play_services_update_text = 2131820693;

  public static final int common_google_play_services_update_title = 2131820694;

  public static final int common_google_play_services_updating_text = 2131820695;

  public static final int common_google_play_services_wear_update_text = 2131820696;

  public static final int common_open_on_phone = 2131820697;

  public static final int common_signin_button_text = 2131820698;

  public static final int common_signin_button_text_long = 2131820699;

  public static final int confim = 2131820700;

  /**
   * Differs by 17 from confim (2131820700 to 2131820717), another stretch of numbers that no field
   * here uses.
   */
  public static final int consume_coins = 2131820717;

  public static final int cool_down = 2131820718;

  public static final int copy_toast_msg = 2131820720;

  public static final int daily_taskk = 2131820726;

  public static final int dialog_free_day = 2131820732;

  public static final int dialog_free_days = 2131820733;

  public static final int earn = 2131820743;

  public static final int earn_coins_desc = 2131820744;

  public static final int error_icon_content_description = 2131820751;

  /**
   * every_time through exchange_success hold seven consecutive values, 2131820754 to 2131820760.
   */
  public static final int every_time = 2131820754;

  public static final int exchange = 2131820755;

  /**
   * exchange2 and exchange3 take 2131820756 and 2131820757, ahead of exchange_days at 2131820758,
   * because the digits '2' (50) and '3' (51) come before '_' (95).
   */
  public static final int exchange2 = 2131820756;

  public static final int exchange3 = 2131820757;

  public static final int exchange_days = 2131820758;

  public static final int exchange_one_day = 2131820759;

  public static final int exchange_success = 2131820760;

  public static final int expired_time = 2131820763;

  public static final int exposed_dropdown_menu_content_description = 2131820764;

  public static final int fab_transformation_scrim_behavior = 2131820766;

  public static final int fab_transformation_sheet_behavior = 2131820767;

  public static final int fallback_menu_item_copy_link = 2131820769;

  public static final int fallback_menu_item_open_in_browser = 2131820770;

  public static final int fallback_menu_item_share_link = 2131820771;

  public static final int fruit_machine_item_title = 2131820781;

  public static final int fruit_machine_start_game = 2131820782;

  public static final int fruit_machine_title = 2131820783;

  /**
   * The two game_resule_ fields and the three game_result_ fields are separate, with distinct
   * values 2131820784 to 2131820788. The names first differ at the eleventh character, 'e' against
   * 't', which is why the game_resule_ pair comes first.
   */
  public static final int game_resule_dialog_fail_btn_title = 2131820784;

  public static final int game_resule_dialog_success_btn_title = 2131820785;

  public static final int game_result_dialog_fail_subtitle = 2131820786;

  public static final int game_result_dialog_success_congratulations = 2131820787;

  public static final int game_result_dialog_success_subtitle = 2131820788;

  public static final int get_reward_result_dialog_btn_title = 2131820795;

  public static final int guide_text_get = 2131820807;

  public static final int have_expired = 2131820811;

  public static final int hide_bottom_view_on_scroll_behavior = 2131820812;

  public static final int icon_content_description = 2131820815;

  public static final int item_view_role_description = 2131820824;

  public static final int load_image = 2131820832;

  public static final int load_image_retry = 2131820833;

  public static final int load_video = 2131820834;

  public static final int load_video_retry = 2131820835;

  /**
   * Comes after load_video_retry because at the fifth character '_' (95) precedes 'i' (105). That
   * is why loading_ads takes 2131820837, after the four load_ fields at 2131820832 to 2131820835.
   */
  public static final int loading_ads = 2131820837;

  public static final int lucky_monkey_fortune_list = 2131820841;

  public static final int lucky_monkey_times_left = 2131820842;

  public static final int lucky_monkey_title = 2131820843;

  public static final int lucky_panel_item_title = 2131820844;

  public static final int lucky_panel_title = 2131820845;

  public static final int material_clock_display_divider = 2131820847;

  public static final int material_clock_toggle_content_description = 2131820848;

  public static final int material_hour_selection = 2131820849;

  public static final int material_hour_suffix = 2131820850;

  public static final int material_minute_selection = 2131820851;

  public static final int material_minute_suffix = 2131820852;

  public static final int material_slider_range_end = 2131820853;

  public static final int material_slider_range_start = 2131820854;

  public static final int material_timepicker_am = 2131820855;

  public static final int material_timepicker_clock_mode_description = 2131820856;

  public static final int material_timepicker_hour = 2131820857;

  public static final int material_timepicker_minute = 2131820858;

  public static final int material_timepicker_pm = 2131820859;

  public static final int material_timepicker_select_time = 2131820860;

  public static final int material_timepicker_text_input_mode_description = 2131820861;

  public static final int mbridge_cm_feedback_btn_text = 2131820862;

  public static final int mbridge_cm_feedback_dialog_close_close = 2131820863;

  public static final int mbridge_cm_feedback_dialog_close_submit = 2131820864;

  public static final int mbridge_cm_feedback_dialog_content_balck_screen = 2131820865;

  public static final int mbridge_cm_feedback_dialog_content_cnr = 2131820866;

  public static final int mbridge_cm_feedback_dialog_content_other = 2131820867;

  public static final int mbridge_cm_feedback_dialog_content_stuck = 2131820868;

  public static final int mbridge_cm_feedback_dialog_title = 2131820869;

  public static final int mbridge_reward_appdesc = 2131820870;

  public static final int mbridge_reward_apptitle = 2131820871;

  public static final int mbridge_reward_clickable_cta_btntext = 2131820872;

  public static final int mbridge_reward_endcard_ad = 2131820873;

  public static final int mbridge_reward_endcard_vast_notice = 2131820874;

  public static final int mbridge_reward_install = 2131820875;

  public static final int mbridge_reward_video_view_reward_time_complete = 2131820876;

  public static final int mbridge_reward_video_view_reward_time_left = 2131820877;

  public static final int messenger_send_button_text = 2131820881;

  public static final int more = 2131820890;

  public static final int mtrl_badge_numberless_content_description = 2131820891;

  public static final int mtrl_chip_close_icon_content_description = 2131820892;

  public static final int mtrl_exceed_max_badge_number_content_description = 2131820893;

  public static final int mtrl_exceed_max_badge_number_suffix = 2131820894;

  /**
   * The two a11y entries precede mtrl_picker_announce_current_selection because at the second
   * character of that segment '1' (49) comes before 'n' (110).
   */
  public static final int mtrl_picker_a11y_next_month = 2131820895;

  public static final int mtrl_picker_a11y_prev_month = 2131820896;

  public static final int mtrl_picker_announce_current_selection = 2131820897;

  public static final int mtrl_picker_cancel = 2131820898;

  public static final int mtrl_picker_confirm = 2131820899;

  public static final int mtrl_picker_date_header_selected = 2131820900;

  public static final int mtrl_picker_date_header_title = 2131820901;

  public static final int mtrl_picker_date_header_unselected = 2131820902;

  public static final int mtrl_picker_day_of_week_column_header = 2131820903;

  public static final int mtrl_picker_invalid_format = 2131820904;

  public static final int mtrl_picker_invalid_format_example = 2131820905;

  public static final int mtrl_picker_invalid_format_use = 2131820906;

  public static final int mtrl_picker_invalid_range = 2131820907;

  public static final int mtrl_picker_navigate_to_year_description = 2131820908;

  public static final int mtrl_picker_out_of_range = 2131820909;

  public static final int mtrl_picker_range_header_only_end_selected = 2131820910;

  public static final int mtrl_picker_range_header_only_start_selected = 2131820911;

  public static final int mtrl_picker_range_header_selected = 2131820912;

  public static final int mtrl_picker_range_header_title = 2131820913;

  public static final int mtrl_picker_range_header_unselected = 2131820914;

  public static final int mtrl_picker_save = 2131820915;

  public static final int mtrl_picker_text_input_date_hint = 2131820916;

  public static final int mtrl_picker_text_input_date_range_end_hint = 2131820917;

  public static final int mtrl_picker_text_input_date_range_start_hint = 2131820918;

  public static final int mtrl_picker_text_input_day_abbr = 2131820919;

  public static final int mtrl_picker_text_input_month_abbr = 2131820920;

  public static final int mtrl_picker_text_input_year_abbr = 2131820921;

  public static final int mtrl_picker_toggle_to_calendar_input_mode = 2131820922;

  public static final int mtrl_picker_toggle_to_day_selection = 2131820923;

  public static final int mtrl_picker_toggle_to_text_input_mode = 2131820924;

  public static final int mtrl_picker_toggle_to_year_selection = 2131820925;

  /**
   * Precedes not_enough because at the third character '_' (95) comes before 't' (116).
   */
  public static final int no_thank_you = 2131820939;

  public static final int not_enough = 2131820942;

  public static final int offline_notification_text = 2131820947;

  public static final int offline_notification_title = 2131820948;

  public static final int offline_opt_in_confirm = 2131820949;

  public static final int offline_opt_in_confirmation = 2131820950;

  public static final int offline_opt_in_decline = 2131820951;

  public static final int offline_opt_in_message = 2131820952;

  public static final int offline_opt_in_title = 2131820953;

  public static final int only_first = 2131820956;

  public static final int password_toggle_content_description = 2131820964;

  public static final int path_password_eye = 2131820965;

  public static final int path_password_eye_mask_strike_through = 2131820966;

  public static final int path_password_eye_mask_visible = 2131820967;

  public static final int path_password_strike_through = 2131820968;

  public static final int play = 2131820972;

  /**
   * Differs by 51 from play (2131820972 to 2131821023), the widest difference between neighbouring
   * fields in this class.
   */
  public static final int reward_not_complete_toast = 2131821023;

  public static final int reward_will_be_obtained = 2131821024;

  public static final int rotate_wheel_item_title = 2131821025;

  public static final int rotate_wheel_title = 2131821026;

  /**
   * The seven fields s1 to s7 hold consecutive values 2131821040 to 2131821046. search_menu_title
   * follows at 2131821049 because the digits sort before 'e'.
   */
  public static final int s1 = 2131821040;

  public static final int s2 = 2131821041;

  public static final int s3 = 2131821042;

  public static final int s4 = 2131821043;

  public static final int s5 = 2131821044;

  public static final int s6 = 2131821045;

  public static final int s7 = 2131821046;

  public static final int search_menu_title = 2131821049;

  public static final int see_image_item_title = 2131821050;

  /**
   * Differs by 25 from the next field, status_bar_notification_info_overflow (2131821080 + 25 =
   * 2131821105).
   */
  public static final int star_4_8 = 2131821080;

  public static final int status_bar_notification_info_overflow = 2131821105;

  public static final int success = 2131821113;

  public static final int tips = 2131821122;

  public static final int to_redeem_vip = 2131821124;

  /**
   * From tt_00_00 to tt_request_pb_error the values run without a gap, 2131821134 to 2131821223,
   * which is 90 fields.
   */
  public static final int tt_00_00 = 2131821134;

  public static final int tt_ad = 2131821135;

  public static final int tt_ad_clicked_text = 2131821136;

  public static final int tt_ad_close_text = 2131821137;

  public static final int tt_ad_data_error = 2131821138;

  public static final int tt_ad_is_closed = 2131821139;

  public static final int tt_ad_logo_txt = 2131821140;

  public static final int tt_ad_showed_text = 2131821141;

  public static final int tt_adslot_empty = 2131821142;

  public static final int tt_adslot_id_error = 2131821143;

  public static final int tt_adslot_size_empty = 2131821144;

  public static final int tt_adtype_not_match_rit = 2131821145;

  public static final int tt_app_empty = 2131821146;

  public static final int tt_app_name = 2131821147;

  public static final int tt_auto_play_cancel_text = 2131821148;

  public static final int tt_banner_ad_load_image_error = 2131821149;

  public static final int tt_cancel = 2131821150;

  public static final int tt_choose_language = 2131821151;

  public static final int tt_click_to_replay = 2131821152;

  public static final int tt_comment_num = 2131821153;

  public static final int tt_comment_num_backup = 2131821154;

  public static final int tt_comment_score = 2131821155;

  public static final int tt_confirm_download = 2131821156;

  public static final int tt_confirm_download_have_app_name = 2131821157;

  public static final int tt_content_type = 2131821158;

  public static final int tt_count_down_view = 2131821159;

  public static final int tt_dislike_header_tv_back = 2131821160;

  public static final int tt_dislike_header_tv_title = 2131821161;

  public static final int tt_error_access_method_pass = 2131821162;

  public static final int tt_error_ad_able_false_msg = 2131821163;

  public static final int tt_error_ad_sec_false_msg = 2131821164;

  public static final int tt_error_ad_type = 2131821165;

  public static final int tt_error_adtype_differ = 2131821166;

  public static final int tt_error_apk_sign_check_error = 2131821167;

  public static final int tt_error_code_adcount_error = 2131821168;

  public static final int tt_error_code_click_event_error = 2131821169;

  public static final int tt_error_image_size = 2131821170;

  public static final int tt_error_media_id = 2131821171;

  public static final int tt_error_media_type = 2131821172;

  public static final int tt_error_new_register_limit = 2131821173;

  public static final int tt_error_origin_ad_error = 2131821174;

  public static final int tt_error_package_name = 2131821175;

  public static final int tt_error_redirect = 2131821176;

  public static final int tt_error_request_invalid = 2131821177;

  public static final int tt_error_slot_id_app_id_differ = 2131821178;

  public static final int tt_error_splash_ad_type = 2131821179;

  public static final int tt_error_union_os_error = 2131821180;

  public static final int tt_error_union_sdk_too_old = 2131821181;

  public static final int tt_error_unknow = 2131821182;

  public static final int tt_error_verify_reward = 2131821183;

  public static final int tt_feedback_experience_text = 2131821184;

  public static final int tt_feedback_submit_text = 2131821185;

  public static final int tt_feedback_thank_text = 2131821186;

  public static final int tt_frequent_call_erroe = 2131821187;

  public static final int tt_full_screen_skip_tx = 2131821188;

  public static final int tt_get_reward = 2131821189;

  public static final int tt_init_setting_config_not_complete = 2131821190;

  public static final int tt_insert_ad_load_image_error = 2131821191;

  public static final int tt_label_cancel = 2131821192;

  public static final int tt_label_ok = 2131821193;

  public static final int tt_lack_android_manifest_configuration = 2131821194;

  public static final int tt_load_creative_icon_error = 2131821195;

  public static final int tt_load_creative_icon_response_error = 2131821196;

  public static final int tt_load_failed_text = 2131821197;

  public static final int tt_load_success_text = 2131821198;

  public static final int tt_logo_cn = 2131821199;

  public static final int tt_logo_en = 2131821200;

  public static final int tt_msgPlayable = 2131821201;

  /**
   * Precedes tt_negtive_txt because at the eleventh character 'B' (66) comes before '_' (95). Case
   * matters, since ordering is by character code, not by dictionary order.
   */
  public static final int tt_negtiveBtnBtnText = 2131821202;

  public static final int tt_negtive_txt = 2131821203;

  public static final int tt_net_error = 2131821204;

  public static final int tt_no_ad = 2131821205;

  public static final int tt_no_ad_parse = 2131821206;

  public static final int tt_no_network = 2131821207;

  public static final int tt_parse_fail = 2131821208;

  public static final int tt_permission_denied = 2131821209;

  public static final int tt_playable_btn_play = 2131821210;

  public static final int tt_postiveBtnText = 2131821211;

  public static final int tt_postiveBtnTextPlayable = 2131821212;

  public static final int tt_postive_txt = 2131821213;

  public static final int tt_reder_ad_load_timeout = 2131821214;

  public static final int tt_render_diff_template_invalid = 2131821215;

  public static final int tt_render_fail_meta_invalid = 2131821216;

  public static final int tt_render_fail_template_parse_error = 2131821217;

  public static final int tt_render_fail_timeout = 2131821218;

  public static final int tt_render_fail_unknown = 2131821219;

  public static final int tt_render_main_template_invalid = 2131821220;

  public static final int tt_render_render_parse_error = 2131821221;

  public static final int tt_request_body_error = 2131821222;

  public static final int tt_request_pb_error = 2131821223;

  /**
   * Differs by 4 from tt_request_pb_error (2131821223 to 2131821227). From here a second gapless
   * run of 35 values reaches tt_will_play at 2131821261.
   */
  public static final int tt_reward_feedback = 2131821227;

  public static final int tt_reward_msg = 2131821228;

  public static final int tt_reward_screen_skip_tx = 2131821229;

  public static final int tt_reward_video_show_error = 2131821230;

  /**
   * Follows the tt_reward_ fields because, at the fifth character, 'e' comes before 'o'.
   */
  public static final int tt_ror_code_show_event_error = 2131821231;

  public static final int tt_skip_ad_time_text = 2131821232;

  public static final int tt_splash_ad_load_image_error = 2131821233;

  public static final int tt_splash_cache_expired_error = 2131821234;

  public static final int tt_splash_cache_parse_error = 2131821235;

  public static final int tt_splash_not_have_cache_error = 2131821236;

  public static final int tt_splash_skip_tv = 2131821237;

  public static final int tt_sys_error = 2131821238;

  public static final int tt_template_load_fail = 2131821239;

  public static final int tt_tip = 2131821240;

  public static final int tt_toast_ad_on_rewarded = 2131821241;

  public static final int tt_toast_later_download = 2131821242;

  public static final int tt_toast_no_ad = 2131821243;

  public static final int tt_toast_start_loading = 2131821244;

  public static final int tt_toast_tiktok_ad_failed = 2131821245;

  public static final int tt_try_now = 2131821246;

  public static final int tt_txt_skip = 2131821247;

  public static final int tt_unlike = 2131821248;

  /**
   * Each of tt_video_bytesize, tt_video_bytesize_M and tt_video_bytesize_MB is a prefix of the
   * next. The shorter name sorts first, giving 2131821249, 2131821250 and 2131821251.
   */
  public static final int tt_video_bytesize = 2131821249;

  public static final int tt_video_bytesize_M = 2131821250;

  public static final int tt_video_bytesize_MB = 2131821251;

  public static final int tt_video_continue_play = 2131821252;

  public static final int tt_video_dial_phone = 2131821253;

  public static final int tt_video_download_apk = 2131821254;

  public static final int tt_video_mobile_go_detail = 2131821255;

  public static final int tt_video_retry_des = 2131821256;

  public static final int tt_video_retry_des_txt = 2131821257;

  public static final int tt_video_without_wifi_tips = 2131821258;

  public static final int tt_wap_empty = 2131821259;

  public static final int tt_web_title_default = 2131821260;

  public static final int tt_will_play = 2131821261;

  /**
   * Differs by 11 from tt_will_play (2131821261 to 2131821272).
   */
  public static final int unlock_advanced_servers_for_free = 2131821272;

  /**
   * vip_day_one takes 2131821280, one below vip_days, because at the eighth character '_' (95)
   * comes before 's' (115).
   */
  public static final int vip_day_one = 2131821280;

  public static final int vip_days = 2131821281;

  public static final int vip_redeem_rules = 2131821282;

  public static final int watch_video_item_title = 2131821292;

  /**
   * The largest value here, 2131821294, is still below Integer.MAX_VALUE (2147483647), so every id
   * in this class is a positive signed int.
   */
  public static final int yes_i_agree = 2131821294;

  /**
   * Without this private constructor, javac would add a public no-argument one, because the class
   * is public. With it, new R$string() fails to compile outside the class.
   */
  private R$string() {}
}
